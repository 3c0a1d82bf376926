/* Stand-in for the concept-map host: one of its checked exceptions. */
package core.exception;

public class NoReplyEvtXcp extends Exception {
    public NoReplyEvtXcp(String message, Throwable cause) {
        super(message, cause);
    }
}
