/* Stand-in for the publish/subscribe platform's client library (not available): the subscriber
 * sequence a connection hands out (see Sequence). */
package mil.af.rl.im.capi.client.impl;

import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.exception.*;

public class SubscriberSequence extends Sequence implements org.infospherics.jbi.client.SubscriberSequence {
    private final org.infospherics.jbi.client.SubscriberSequence _subscriber;

    public SubscriberSequence(org.infospherics.jbi.client.SubscriberSequence subscriber, String uid) {
        super(subscriber, uid);
        _subscriber = subscriber;
    }

    public void setSequencePredicate(String predicate) throws InvalidPredicateException, PredicateLanguageException,
            PermissionDeniedException, SequenceStateException {
        _subscriber.setSequencePredicate(predicate);
    }

    public void setSequenceCallback(ObjectAvailableCallback callback)
            throws UnrecognizedObjectTypeException, PermissionDeniedException, SequenceStateException {
        _subscriber.setSequenceCallback(callback);
    }
}
