/* Stand-in for the publish/subscribe platform's client library (not available): the publisher
 * sequence a connection hands out (see Sequence). */
package mil.af.rl.im.capi.client.impl;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PayloadCallback;
import org.infospherics.jbi.client.exception.*;

public class PublisherSequence extends Sequence implements org.infospherics.jbi.client.PublisherSequence {
    private final org.infospherics.jbi.client.PublisherSequence _publisher;

    public PublisherSequence(org.infospherics.jbi.client.PublisherSequence publisher, String uid) {
        super(publisher, uid);
        _publisher = publisher;
    }

    public String publishInfoObject(InfoObject io) throws PausedSequenceException, PermissionDeniedException, SequenceStateException {
        return _publisher.publishInfoObject(io);
    }

    public void setPayloadCallback(PayloadCallback callback) throws SequenceStateException {
        _publisher.setPayloadCallback(callback);
    }
}
