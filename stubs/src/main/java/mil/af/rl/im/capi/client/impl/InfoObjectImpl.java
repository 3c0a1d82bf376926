/* Stand-in for the publish/subscribe platform's client library (not available): an info object. Its
 * extended metadata holds the im: elements; the platform adds id, publisher, platform and time when
 * it publishes a copy. */
package mil.af.rl.im.capi.client.impl;

import java.io.Serializable;
import java.time.Instant;
import java.util.UUID;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.infospherics.jbi.client.InfoObject;

public class InfoObjectImpl implements InfoObject, Serializable {
    public static final String IM = "http://jbischemas.rl.af.mil/schemas/im";
    private final String _type, _version, _metadata, _uid, _extended;
    private final byte[] _payload;

    public InfoObjectImpl(String type, String version, byte[] payload, String metadata) {
        this(type, version, payload, metadata, UUID.randomUUID().toString(), null, null);
    }

    private InfoObjectImpl(String type, String version, byte[] payload, String metadata, String uid,
            String publisherId, String platformId) {
        _type = type;
        _version = version;
        _payload = payload;
        _metadata = metadata;
        _uid = uid;
        Element im = DocumentHelper.createElement(QName.get("ExtendedMetadata", "im", IM));
        int dot = version.indexOf('.');
        im.addElement("im:Name", IM).setText(type);
        im.addElement("im:MajorVersion", IM).setText(dot < 0 ? version : version.substring(0, dot));
        im.addElement("im:MinorVersion", IM).setText(dot < 0 ? "0" : version.substring(dot + 1));
        if (publisherId != null) {
            im.addElement("im:PublicationTime", IM).setText(Instant.now().toString());
            im.addElement("im:InfoObjectID", IM).setText(uid);
            im.addElement("im:PublisherID", IM).setText(publisherId);
            im.addElement("im:PlatformID", IM).setText(platformId);
        }
        _extended = im.asXML();
    }

    /** The copy the platform delivers, under a new id. */
    public InfoObjectImpl published(String publisherId, String platformId) {
        return new InfoObjectImpl(_type, _version, _payload, _metadata, UUID.randomUUID().toString(), publisherId, platformId);
    }

    public String getMetadata() { return _metadata; }

    public String getExtendedMetadata() { return _extended; }

    public byte[] getPayload() { return _payload; }

    public String getTypeName() { return _type; }

    public String getUID() { return _uid; }

    public String getVersion() { return _version; }
}
