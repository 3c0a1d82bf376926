/* Stand-in for the publish/subscribe platform's client library (not available): an info object whose content cannot be had. */
package org.infospherics.jbi.client.exception;

public class ObjectUnavailableException extends Exception {
    public ObjectUnavailableException(String msg) { super(msg); }
}
