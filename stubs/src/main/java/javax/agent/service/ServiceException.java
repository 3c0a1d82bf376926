/* Stand-in for the agent policy framework (not available): failure to create a service. */
package javax.agent.service;

public class ServiceException extends Exception {
    public ServiceException(String msg) { super(msg); }
}
