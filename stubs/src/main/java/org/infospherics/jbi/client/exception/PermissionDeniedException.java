/* Stand-in for the publish/subscribe platform's client library (not available): an operation the platform refuses. */
package org.infospherics.jbi.client.exception;

public class PermissionDeniedException extends Exception {
    public PermissionDeniedException(String msg) { super(msg); }
}
