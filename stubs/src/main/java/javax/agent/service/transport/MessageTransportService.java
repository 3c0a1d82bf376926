/* Stand-in for the agent policy framework (not available): the message transport of an agent. */
package javax.agent.service.transport;

public interface MessageTransportService {
    /** The address of this process on the transport. */
    Object newLocalLocator() throws TransportFailure;
}
