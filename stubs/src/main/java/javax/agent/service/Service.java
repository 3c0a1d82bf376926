/* Stand-in for the agent policy framework (not available): a service handed out by a service factory. */
package javax.agent.service;

public interface Service {
}
