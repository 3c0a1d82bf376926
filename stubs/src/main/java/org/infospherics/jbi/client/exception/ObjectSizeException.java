/* Stand-in for the publish/subscribe platform's client library (not available): an info object that is too large. */
package org.infospherics.jbi.client.exception;

public class ObjectSizeException extends Exception {
    public ObjectSizeException(String msg) { super(msg); }
}
