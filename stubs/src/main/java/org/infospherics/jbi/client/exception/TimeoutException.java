/* Stand-in for the publish/subscribe platform's client library (not available): an answer that did not come in time. */
package org.infospherics.jbi.client.exception;

public class TimeoutException extends Exception {
    public TimeoutException(String msg) { super(msg); }
}
