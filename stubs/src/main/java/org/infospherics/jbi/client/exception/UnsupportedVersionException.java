/* Stand-in for the publish/subscribe platform's client library (not available): an info object version the platform does not support. */
package org.infospherics.jbi.client.exception;

public class UnsupportedVersionException extends Exception {
    public UnsupportedVersionException(String msg) { super(msg); }
}
