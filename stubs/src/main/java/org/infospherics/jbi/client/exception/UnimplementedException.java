/* Stand-in for the publish/subscribe platform's client library (not available): an operation this
 * implementation does not offer; unchecked, as the callers catch it where nothing declares it. */
package org.infospherics.jbi.client.exception;

public class UnimplementedException extends RuntimeException {
    public UnimplementedException(String msg) { super(msg); }
}
