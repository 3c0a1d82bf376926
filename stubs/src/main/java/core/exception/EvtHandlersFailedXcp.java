/* Stand-in for the concept-map host: one of its checked exceptions. */
package core.exception;

public class EvtHandlersFailedXcp extends Exception {
    public EvtHandlersFailedXcp(String message, Throwable cause) {
        super(message, cause);
    }
}
