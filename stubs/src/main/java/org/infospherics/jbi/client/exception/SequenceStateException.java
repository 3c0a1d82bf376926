/* Stand-in for the publish/subscribe platform's client library (not available): use of a sequence in the wrong state. */
package org.infospherics.jbi.client.exception;

public class SequenceStateException extends Exception {
    public SequenceStateException(String msg) { super(msg); }
}
