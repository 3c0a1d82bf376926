/* Stand-in for the publish/subscribe platform's client library (not available): a sequence that publishes
 * info objects of one type; it must be active to publish. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;

public interface PublisherSequence extends InfoObjectSequence {
    /** Publishes the object; answers its id on the platform. */
    String publishInfoObject(InfoObject io)
            throws PausedSequenceException, PermissionDeniedException, SequenceStateException;

    void setPayloadCallback(PayloadCallback callback) throws SequenceStateException;
}
