/* Stand-in for the agent policy framework (not available): a domain or agent the directory already holds. */
package javax.agent.service.directory;

public class AlreadyRegisteredException extends Exception {
    public AlreadyRegisteredException(String msg) { super(msg); }
}
