/* Stand-in for the publish/subscribe platform's client library (not available): a predicate in a language the platform does not know. */
package org.infospherics.jbi.client.exception;

public class PredicateLanguageException extends Exception {
    public PredicateLanguageException(String msg) { super(msg); }
}
