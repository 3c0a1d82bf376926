/* Stand-in for the publish/subscribe platform's client library (not available): a connection that cannot be made or found. */
package org.infospherics.jbi.client.exception;

public class ConnectionException extends Exception {
    public ConnectionException(String msg) { super(msg); }
}
