/* Stand-in for the publish/subscribe platform's client library (not available): what the library's
 * own sequences share: identity, type and state. */
package mil.af.rl.im.capi.client.impl.pluggable;

import kaos.core.util.Loopback;

import mil.af.rl.jbi.platform.Platform;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.infospherics.jbi.client.InfoObjectSequence;
import org.infospherics.jbi.client.exception.*;

public abstract class BaseSequence implements InfoObjectSequence {
    public static final int INACTIVE = 0, ACTIVE = 1, PAUSED = 2, DESTROYED = 3;
    protected final String _connectionUID, _uid, _type, _version;
    protected volatile int _state = INACTIVE;

    protected BaseSequence(String connectionUID, String sequenceUID, String type, String version) {
        _connectionUID = connectionUID;
        _uid = sequenceUID;
        _type = type;
        _version = version;
    }

    /** The XPath expression of a predicate made by Utils.createPredicate. */
    protected static String xpath(String predicate) throws InvalidPredicateException, PredicateLanguageException {
        Element e;
        try {
            e = DocumentHelper.parseText(predicate).getRootElement();
        } catch (Exception x) {
            throw new InvalidPredicateException("Unreadable predicate: " + predicate);
        }
        if (!"XPath".equalsIgnoreCase(e.attributeValue("language")))
            throw new PredicateLanguageException("Not an XPath predicate: " + predicate);
        try {
            DocumentHelper.createXPath(e.getText());
        } catch (RuntimeException x) {
            throw new InvalidPredicateException(x.getMessage());
        }
        return e.getText();
    }

    /** The platform server named by the setting jbi.platform.url. */
    public static Platform platform() {
        try {
            return (Platform) Loopback.lookup(System.getProperty(Platform.URL_PROPERTY, Platform.DEFAULT_URL));
        } catch (Exception e) {
            throw new PlatformFailureException("Cannot reach the platform: " + e, e);
        }
    }

    public int setSequenceAttribute(String name, String version, String xml) {
        throw new UnimplementedException("Sequence attributes");
    }

    public void removeSequenceAttribute(String name, String version) {
        throw new UnimplementedException("Sequence attributes");
    }

    public String getSequenceAttribute(String name, String version) {
        throw new UnimplementedException("Sequence attributes");
    }

    public void activateSequence() throws PermissionDeniedException, SequenceStateException {
        if (_state == DESTROYED)
            throw new SequenceStateException("Sequence destroyed: " + _uid);
        _state = ACTIVE;
    }

    public void pauseSequence() {
        if (_state == ACTIVE)
            _state = PAUSED;
    }

    public int getSequenceState() {
        return _state;
    }

    public void resumeSequence() throws SequenceStateException {
        if (_state != PAUSED)
            throw new SequenceStateException("Sequence not paused: " + _uid);
        _state = ACTIVE;
    }

    public String getInfoObjectTypeName() {
        return _type;
    }

    public String getInfoObjectVersion() {
        return _version;
    }

    public String getSequenceUID() {
        return _uid;
    }

    public void destroySequence() throws PermissionDeniedException {
        _state = DESTROYED;
    }
}
