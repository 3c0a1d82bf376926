/* Stand-in for the concept-map host: an element of that kind is there already. */
package nlk.exception;

public class DuplicateElementXcp extends Exception {
    public DuplicateElementXcp(String message) {
        super(message);
    }
}
