/* Stand-in for the publish/subscribe platform's client library (not available): a subscriber sequence
 * implementation, loaded by class name like the publisher sequence. */
package mil.af.rl.im.capi.client.core.interfaces;

import mil.af.rl.jbi.platform.shared.capi.core.plugin.interfaces.Receptor;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.exception.*;

public interface SubscriberSequence extends org.infospherics.jbi.client.SubscriberSequence {
    void destroySequence() throws PermissionDeniedException;

    Configurator getConfigurator() throws PermissionDeniedException;

    ObjectAvailableCallback getSequenceCallback() throws PermissionDeniedException;

    String getSequenceUID() throws PermissionDeniedException;

    void setConfigurator(Configurator conf);

    void setProliferatorType(String prolif);

    void setReceptor(Receptor receptor);

    InfoObject[] getInfoObject() throws ObjectUnavailableException, PermissionDeniedException, SequenceStateException;
}
