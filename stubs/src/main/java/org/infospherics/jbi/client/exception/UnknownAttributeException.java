/* Stand-in for the publish/subscribe platform's client library (not available): a sequence attribute that is not set. */
package org.infospherics.jbi.client.exception;

public class UnknownAttributeException extends Exception {
    public UnknownAttributeException(String msg) { super(msg); }
}
