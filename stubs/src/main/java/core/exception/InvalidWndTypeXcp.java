/* Stand-in for the concept-map host: one of its checked exceptions. */
package core.exception;

public class InvalidWndTypeXcp extends Exception {
    public InvalidWndTypeXcp(String message, Throwable cause) {
        super(message, cause);
    }
}
