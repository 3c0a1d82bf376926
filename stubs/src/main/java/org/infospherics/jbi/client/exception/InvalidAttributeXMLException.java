/* Stand-in for the publish/subscribe platform's client library (not available): a sequence attribute that is not valid XML. */
package org.infospherics.jbi.client.exception;

public class InvalidAttributeXMLException extends Exception {
    public InvalidAttributeXMLException(String msg) { super(msg); }
}
