/* Stand-in for the publish/subscribe platform's client library (not available): the library's own
 * connection to a platform server. Its sequences are of the classes the library configuration names,
 * handed out wrapped in the library's PublisherSequence / SubscriberSequence. */
package mil.af.rl.im.capi.client.impl.pluggable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mil.af.rl.im.capi.client.impl.ConnectionManager;
import mil.af.rl.im.capi.client.impl.InfoObjectImpl;
import mil.af.rl.im.capi.client.impl.PublisherSequence;
import mil.af.rl.im.capi.client.impl.Sequence;
import mil.af.rl.im.capi.client.impl.SubscriberSequence;

import org.dom4j.DocumentHelper;
import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.InfoObjectSequence;
import org.infospherics.jbi.client.QuerySequence;
import org.infospherics.jbi.client.exception.*;
import org.infospherics.jbi.client.typemgt.MetadataRepository;

public class BaseConnection implements mil.af.rl.im.capi.client.core.interfaces.Connection {
    private final String _name, _platform;
    private String _user, _uid;
    private final List<PublisherSequence> _publishers = new ArrayList<PublisherSequence>();
    private final List<SubscriberSequence> _subscribers = new ArrayList<SubscriberSequence>();
    private final List<QuerySequence> _queries = new ArrayList<QuerySequence>();

    public BaseConnection(String connectionName, String platform) {
        _name = connectionName;
        _platform = platform;
    }

    /** Takes the user name of <credentials><username>..</username>..</credentials>. */
    public void authenticate(String credentials) throws PermissionDeniedException {
        try {
            _user = DocumentHelper.parseText(credentials).valueOf("//username");
        } catch (Exception e) {
            throw new PermissionDeniedException("Unreadable credentials");
        }
    }

    public synchronized void connect() throws PermissionDeniedException {
        if (_user == null)
            throw new PermissionDeniedException("Not authenticated");
        try {
            _uid = BaseSequence.platform().connect(_platform, _user);
        } catch (RemoteException e) {
            throw new PlatformFailureException("Connecting failed: " + e, e);
        }
    }

    public synchronized void disconnect() throws PermissionDeniedException {
        for (SubscriberSequence s : _subscribers)
            s.destroySequence();
        if (_uid != null) {
            try {
                BaseSequence.platform().disconnect(_uid);
            } catch (RemoteException e) {
                System.out.println("Disconnecting failed: " + e);
            }
        }
        _uid = null;
    }

    private String connected() throws PermissionDeniedException {
        if (_uid == null)
            throw new PermissionDeniedException("Not connected");
        return _uid;
    }

    public String getConnectionUID() {
        return _uid;
    }

    public String getConnectionName() {
        return _name;
    }

    public String getConnectionDescriptor() {
        return _platform;
    }

    public String getConnectionDesc() {
        return _platform;
    }

    public synchronized org.infospherics.jbi.client.PublisherSequence createPublisherSequence(String type, String version)
            throws PermissionDeniedException {
        String uid = UUID.randomUUID().toString();
        PublisherSequence s = new PublisherSequence((org.infospherics.jbi.client.PublisherSequence)
                ConnectionManager.create("publication", connected(), uid, type, version), uid);
        _publishers.add(s);
        return s;
    }

    public synchronized org.infospherics.jbi.client.SubscriberSequence createSubscriberSequence(String type, String version)
            throws PermissionDeniedException {
        String uid = UUID.randomUUID().toString();
        SubscriberSequence s = new SubscriberSequence((org.infospherics.jbi.client.SubscriberSequence)
                ConnectionManager.create("subscription", connected(), uid, type, version), uid);
        _subscribers.add(s);
        return s;
    }

    public synchronized QuerySequence createQuerySequence(String type, String version) throws PermissionDeniedException {
        QuerySequence s = (QuerySequence) ConnectionManager.create("query", connected(), UUID.randomUUID().toString(), type, version);
        _queries.add(s);
        return s;
    }

    public synchronized void destroySequence(InfoObjectSequence sequence) throws PermissionDeniedException {
        if (_publishers.remove(sequence) | _subscribers.remove(sequence))
            ((Sequence) sequence).destroySequence();
        else if (_queries.remove(sequence))
            ((mil.af.rl.im.capi.client.core.interfaces.QuerySequence) sequence).destroySequence();
    }

    public InfoObject createInfoObject(String type, String version, byte[] payload, String metadataXML) {
        return new InfoObjectImpl(type, version, payload, metadataXML);
    }

    public InfoObject createInfoObjectByRef(String type, String version, String objectRef) {
        throw new UnimplementedException("Info objects by reference");
    }

    public InfoObject destroyInfoObject(String infoObjectUID) {
        throw new UnimplementedException("Destroying info objects");
    }

    public MetadataRepository getMetadataRepository() {
        throw new UnimplementedException("Metadata repository");
    }

    public synchronized org.infospherics.jbi.client.PublisherSequence[] getPublisherSequences() {
        return _publishers.toArray(new PublisherSequence[0]);
    }

    public synchronized org.infospherics.jbi.client.SubscriberSequence[] getSubscriberSequences() {
        return _subscribers.toArray(new SubscriberSequence[0]);
    }

    public synchronized QuerySequence[] getQuerySequences() {
        return _queries.toArray(new QuerySequence[0]);
    }

    public org.infospherics.jbi.client.PublisherSequence getPublisherSequence(String sequenceName) {
        throw new UnimplementedException("Sequences by name");
    }

    public QuerySequence getQuerySequence(String sequenceName) {
        throw new UnimplementedException("Sequences by name");
    }

    public org.infospherics.jbi.client.SubscriberSequence getSubscriberSequence(String sequenceName) {
        throw new UnimplementedException("Sequences by name");
    }
}
