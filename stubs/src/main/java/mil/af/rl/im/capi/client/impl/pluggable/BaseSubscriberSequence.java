/* Stand-in for the publish/subscribe platform's client library (not available): the library's own
 * subscriber sequence; once active, the platform server delivers to it over java.rmi, and it hands
 * the objects to its callback. The exported sequence keeps the client's JVM running. */
package mil.af.rl.im.capi.client.impl.pluggable;

import java.io.IOException;
import java.rmi.RemoteException;

import kaos.core.util.Loopback;

import mil.af.rl.im.capi.client.core.interfaces.Configurator;
import mil.af.rl.im.capi.client.core.interfaces.SubscriberSequence;
import mil.af.rl.jbi.platform.Platform;
import mil.af.rl.jbi.platform.shared.capi.core.plugin.interfaces.Receptor;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.exception.*;

public class BaseSubscriberSequence extends BaseSequence implements SubscriberSequence, Platform.Delivery {
    private String _xpath;
    private ObjectAvailableCallback _callback;
    private Platform.Delivery _stub;

    public BaseSubscriberSequence(String connectionUID, String sequenceUID, String type, String version) {
        super(connectionUID, sequenceUID, type, version);
    }

    public void setSequencePredicate(String predicate) throws InvalidPredicateException, PredicateLanguageException {
        _xpath = xpath(predicate);
    }

    public void setSequenceCallback(ObjectAvailableCallback callback) {
        _callback = callback;
    }

    public ObjectAvailableCallback getSequenceCallback() {
        return _callback;
    }

    public synchronized void activateSequence() throws PermissionDeniedException, SequenceStateException {
        super.activateSequence();
        if (_stub == null) {
            try {
                _stub = (Platform.Delivery) Loopback.export(this);
                platform().subscribe(_connectionUID, _uid, _type, _xpath, _stub);
            } catch (IOException e) {
                throw new PlatformFailureException("Subscribing failed: " + e, e);
            }
        }
    }

    public void deliver(InfoObject[] objects) {
        if (_state == ACTIVE && _callback != null)
            _callback.objectsAvailable(objects);
    }

    public synchronized void destroySequence() throws PermissionDeniedException {
        super.destroySequence();
        if (_stub != null) {
            Loopback.unexport(this);
            _stub = null;
            try {
                platform().unsubscribe(_uid);
            } catch (RemoteException e) {
                System.out.println("Unsubscribing failed: " + e);
            }
        }
    }

    public InfoObject[] getInfoObject() {
        throw new UnimplementedException("Polling a subscription");
    }

    public Configurator getConfigurator() {
        throw new UnimplementedException("Configurators");
    }

    public void setConfigurator(Configurator conf) {
        throw new UnimplementedException("Configurators");
    }

    public void setProliferatorType(String prolif) {
        throw new UnimplementedException("Proliferators");
    }

    public void setReceptor(Receptor receptor) {
        throw new UnimplementedException("Receptors");
    }
}
