/* Stand-in for the agent policy framework (not available): a transport that cannot be used. */
package javax.agent.service.transport;

public class TransportFailure extends Exception {
    public TransportFailure(String msg) { super(msg); }
}
