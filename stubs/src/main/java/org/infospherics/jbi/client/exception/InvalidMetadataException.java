/* Stand-in for the publish/subscribe platform's client library (not available): metadata that is not valid. */
package org.infospherics.jbi.client.exception;

public class InvalidMetadataException extends Exception {
    public InvalidMetadataException(String msg) { super(msg); }
}
