/* Stand-in for the publish/subscribe platform's client library (not available): a sequence that has been destroyed. */
package org.infospherics.jbi.client.exception;

public class StaleSequenceUIDException extends Exception {
    public StaleSequenceUIDException(String msg) { super(msg); }
}
