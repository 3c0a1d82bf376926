/* Stand-in for the publish/subscribe platform's client library (not available): use of a paused sequence. */
package org.infospherics.jbi.client.exception;

public class PausedSequenceException extends Exception {
    public PausedSequenceException(String msg) { super(msg); }
}
