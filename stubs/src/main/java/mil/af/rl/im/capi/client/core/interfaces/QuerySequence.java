/* Stand-in for the publish/subscribe platform's client library (not available): a query sequence
 * implementation, loaded by class name like the publisher sequence. */
package mil.af.rl.im.capi.client.core.interfaces;

import org.infospherics.jbi.client.exception.PermissionDeniedException;

public interface QuerySequence extends org.infospherics.jbi.client.QuerySequence {
    void destroySequence() throws PermissionDeniedException;

    String getSequenceUID() throws PermissionDeniedException;
}
