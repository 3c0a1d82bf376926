/* Stand-in for the publish/subscribe platform's client library (not available): the sequence a
 * connection hands out; it wraps the sequence implementation the library configuration names, and
 * answers its UID until it is destroyed. */
package mil.af.rl.im.capi.client.impl;

import mil.af.rl.im.capi.client.impl.pluggable.BaseSequence;

import org.infospherics.jbi.client.InfoObjectSequence;
import org.infospherics.jbi.client.exception.*;

public abstract class Sequence implements InfoObjectSequence {
    private final InfoObjectSequence _sequence;
    private final String _uid;

    protected Sequence(InfoObjectSequence sequence, String uid) {
        _sequence = sequence;
        _uid = uid;
    }

    public String getSequenceUID() throws StaleSequenceUIDException, PermissionDeniedException {
        if (getSequenceState() == BaseSequence.DESTROYED)
            throw new StaleSequenceUIDException("Sequence destroyed: " + _uid);
        return _uid;
    }

    public int setSequenceAttribute(String name, String version, String xml) throws PermissionDeniedException,
            InvalidAttributeXMLException, UnknownAttributeException, SequenceStateException {
        return _sequence.setSequenceAttribute(name, version, xml);
    }

    public void removeSequenceAttribute(String name, String version) throws PermissionDeniedException,
            UnknownAttributeException, StaleSequenceUIDException, SequenceStateException {
        _sequence.removeSequenceAttribute(name, version);
    }

    public String getSequenceAttribute(String name, String version) throws PermissionDeniedException, SequenceStateException {
        return _sequence.getSequenceAttribute(name, version);
    }

    public void activateSequence() throws PermissionDeniedException, SequenceStateException {
        _sequence.activateSequence();
    }

    public void pauseSequence() throws PermissionDeniedException {
        _sequence.pauseSequence();
    }

    public int getSequenceState() throws PermissionDeniedException {
        return _sequence.getSequenceState();
    }

    public void resumeSequence() throws PermissionDeniedException, SequenceStateException {
        _sequence.resumeSequence();
    }

    public String getInfoObjectTypeName() {
        return _sequence.getInfoObjectTypeName();
    }

    public String getInfoObjectVersion() {
        return _sequence.getInfoObjectVersion();
    }

    public void destroySequence() throws PermissionDeniedException {
        if (_sequence instanceof mil.af.rl.im.capi.client.core.interfaces.PublisherSequence)
            ((mil.af.rl.im.capi.client.core.interfaces.PublisherSequence) _sequence).destroySequence();
        else
            ((mil.af.rl.im.capi.client.core.interfaces.SubscriberSequence) _sequence).destroySequence();
    }
}
