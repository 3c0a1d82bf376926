/* Stand-in for the publish/subscribe platform's client library (not available): a sequence that receives the
 * published info objects of one type which match its predicate, once it is active. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;

public interface SubscriberSequence extends InfoObjectSequence {
    void setSequencePredicate(String subscriptionPredicate) throws InvalidPredicateException,
            PredicateLanguageException, PermissionDeniedException, SequenceStateException;

    void setSequenceCallback(ObjectAvailableCallback callback)
            throws UnrecognizedObjectTypeException, PermissionDeniedException, SequenceStateException;
}
