/* Stand-in for the publish/subscribe platform's client library (not available): a malformed version number. */
package org.infospherics.jbi.client.exception;

public class VersionNumberException extends Exception {
    public VersionNumberException(String msg) { super(msg); }
}
