/* Stand-in for the agent policy framework (not available): names of directory notifications and their conditions. */
package kaos.core.util;

public interface KAoSConstants {
    String REGISTRATION_UPDATE = "RegistrationUpdate";
    String DEREGISTRATION_UPDATE = "DeregistrationUpdate";
    /** Condition key (and value) asking for the agents registered so far as well. */
    String AGENT_LIST = "AgentList";
    String AGENT_NAME = "AgentName";
}
