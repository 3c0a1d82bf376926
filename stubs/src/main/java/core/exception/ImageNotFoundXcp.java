/* Stand-in for the concept-map host: one of its checked exceptions. */
package core.exception;

public class ImageNotFoundXcp extends Exception {
    public ImageNotFoundXcp(String message, Throwable cause) {
        super(message, cause);
    }
}
