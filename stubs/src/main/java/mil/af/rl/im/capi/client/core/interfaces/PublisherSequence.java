/* Stand-in for the publish/subscribe platform's client library (not available): a publisher sequence
 * implementation, loaded by class name with a public (connection UID, sequence UID, info object
 * type, version) constructor. */
package mil.af.rl.im.capi.client.core.interfaces;

import org.infospherics.jbi.client.exception.PermissionDeniedException;

public interface PublisherSequence extends org.infospherics.jbi.client.PublisherSequence {
    void destroySequence() throws PermissionDeniedException;

    String getSequenceUID() throws PermissionDeniedException;
}
