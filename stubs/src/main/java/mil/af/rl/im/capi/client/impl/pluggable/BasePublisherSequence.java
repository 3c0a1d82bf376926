/* Stand-in for the publish/subscribe platform's client library (not available): the library's own
 * publisher sequence; it publishes on the platform server. */
package mil.af.rl.im.capi.client.impl.pluggable;

import java.rmi.RemoteException;

import mil.af.rl.im.capi.client.core.interfaces.PublisherSequence;
import mil.af.rl.im.capi.client.impl.InfoObjectImpl;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PayloadCallback;
import org.infospherics.jbi.client.exception.*;

public class BasePublisherSequence extends BaseSequence implements PublisherSequence {
    public BasePublisherSequence(String connectionUID, String sequenceUID, String type, String version) {
        super(connectionUID, sequenceUID, type, version);
    }

    public String publishInfoObject(InfoObject io) throws PausedSequenceException, SequenceStateException {
        if (_state == PAUSED)
            throw new PausedSequenceException("Sequence paused: " + _uid);
        if (_state != ACTIVE)
            throw new SequenceStateException("Sequence not active: " + _uid);
        try {
            String id = platform().publish(_connectionUID, _uid, (InfoObjectImpl) io);
            System.out.println("Published " + _type + " " + id);
            return id;
        } catch (RemoteException e) {
            throw new PlatformFailureException("Publishing failed: " + e, e);
        }
    }

    public void setPayloadCallback(PayloadCallback callback) {
        throw new UnimplementedException("Payload callbacks");
    }
}
