/* Stand-in for the concept-map host: root of the map server's checked exceptions. */
package edu.uwf.exception;

public class GenericXcp extends Exception {
    public GenericXcp(String message) {
        super(message);
    }

    public GenericXcp(Throwable cause) {
        super(cause);
    }
}
