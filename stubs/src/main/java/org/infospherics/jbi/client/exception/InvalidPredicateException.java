/* Stand-in for the publish/subscribe platform's client library (not available): a subscription predicate that cannot be read. */
package org.infospherics.jbi.client.exception;

public class InvalidPredicateException extends Exception {
    public InvalidPredicateException(String msg) { super(msg); }
}
