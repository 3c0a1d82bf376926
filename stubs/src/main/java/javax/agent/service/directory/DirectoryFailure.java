/* Stand-in for the agent policy framework (not available): a directory service that cannot be reached or used. */
package javax.agent.service.directory;

public class DirectoryFailure extends Exception {
    public DirectoryFailure(String msg) { super(msg); }
}
