/* Stand-in for the publish/subscribe platform's client library (not available): a payload that is not valid. */
package org.infospherics.jbi.client.exception;

public class InvalidPayloadException extends Exception {
    public InvalidPayloadException(String msg) { super(msg); }
}
