/* Stand-in for the agent policy framework (not available): a service that cannot answer. */
package javax.agent.service;

public class ServiceFailure extends Exception {
    public ServiceFailure(String msg) { super(msg); }
}
