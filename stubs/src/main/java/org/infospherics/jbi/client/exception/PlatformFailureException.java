/* Stand-in for the publish/subscribe platform's client library (not available): a failure of the
 * platform or of the client library; unchecked, as the callers throw it from methods that declare nothing. */
package org.infospherics.jbi.client.exception;

public class PlatformFailureException extends RuntimeException {
    public PlatformFailureException(String msg) { super(msg); }

    public PlatformFailureException(String msg, Throwable cause) { super(msg, cause); }
}
