/* Stand-in for the concept-map host: one of its checked exceptions. */
package core.exception;

public class InvalidParameterXcp extends Exception {
    public InvalidParameterXcp(String message, Throwable cause) {
        super(message, cause);
    }
}
