/* Stand-in for the publish/subscribe platform's client library (not available): an info object type the platform does not know. */
package org.infospherics.jbi.client.exception;

public class UnrecognizedObjectTypeException extends Exception {
    public UnrecognizedObjectTypeException(String msg) { super(msg); }
}
