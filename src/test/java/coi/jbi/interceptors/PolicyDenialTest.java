/*
 * Checks policy enforcement around a JBIBaseClient, with the services started by Servers.start
 * holding two forbidding policies: one on publishing, one on delivery to AGENT. A publish on the
 * client's own channel must throw a KAoSSecurityException that names the publishing policy.
 * Objects published over a second, plain BaseConnection must reach that connection's own
 * subscriber but never the client's. Last, the directory URL property is repointed so the policies
 * cannot be read. From then on, opening a channel and publishing must both be refused, and not
 * because of the named policy.
 */
package coi.jbi.interceptors;

import static coi.jbi.Servers.*;
import static org.junit.Assert.*;

import coi.jbi.ontology.JBIActionConcepts;

import java.util.List;
import java.util.Vector;

import kaos.core.csi.policy.KAoSSecurityException;

import mil.af.rl.im.capi.client.impl.pluggable.BaseConnection;
import mil.af.rl.im.capi.client.impl.pluggable.BasePublisherSequence;
import mil.af.rl.im.capi.client.impl.pluggable.BaseSubscriberSequence;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.junit.Test;

public class PolicyDenialTest {
    private static final String TYPE = "test.weather.report";

    @Test
    public void forbiddenPublishThrowsAndForbiddenDeliveryIsWithheld() throws Exception {
        // The first word of each policy string is its name, which the error messages are checked
        // for later.
        start("NoPublishing forbid http://ontology.example/COI/KoreaActors#Korea " + JBIActionConcepts.Publish(),
                "NoReceiving forbid " + AGENT + " " + JBIActionConcepts.DeliverInfoObject());
        // The empty anonymous subclass gives a JBIBaseClient instance with no overrides.
        JBIBaseClient client = new JBIBaseClient() {};
        client.connect();
        // A Vector, because the callback may add from a delivery thread while the test thread
        // reads the list.
        List<InfoObject> received = new Vector<InfoObject>();
        // Subscribing before any publish ensures that a delivery, if one happened, would be
        // recorded.
        SubscriberSequence sub = client.initSubscriberChannel(TYPE, "1.0", null);
        // Only the first object of each batch is kept; the emptiness check at the end needs
        // nothing more.
        sub.setSequenceCallback(objects -> received.add(objects[0]));
        sub.activateSequence();
        PublisherSequence pub = client.initPublisherChannel(TYPE, "1.0");
        pub.activateSequence();
        try {
            // The payload is empty; what the check works on is the metadata built by individual
            // from a resource and its class.
            pub.publishInfoObject(JBIBaseClient.getConnection().createInfoObject(TYPE, "1.0", new byte[0], individual("http://x/a#R1", "http://x/a#R")));
            fail("publishing is forbidden");
        } catch (KAoSSecurityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoPublishing"));
        }

        // another agent's publication, which its own plain subscription receives, is withheld from this one
        BaseConnection other = new BaseConnection("other", "JBI");
        // Authenticates under another name before connecting, so this traffic is not the client's.
        other.authenticate("<credentials><username>other</username></credentials>");
        other.connect();
        List<InfoObject> receivedByOther = new Vector<InfoObject>();
        BaseSubscriberSequence otherSub = new BaseSubscriberSequence(other.getConnectionUID(), "otherSub", TYPE, "1.0");
        otherSub.setSequenceCallback(objects -> receivedByOther.add(objects[0]));
        otherSub.activateSequence();
        BasePublisherSequence otherPub = new BasePublisherSequence(other.getConnectionUID(), "otherPub", TYPE, "1.0");
        otherPub.activateSequence();
        otherPub.publishInfoObject(other.createInfoObject(TYPE, "1.0", new byte[0], individual("http://x/a#R2", "http://x/a#R")));
        // and so is one whose metadata names no class
        otherPub.publishInfoObject(other.createInfoObject(TYPE, "1.0", new byte[0], individual("http://x/a#R3", "http://x/a#R").replaceAll("<rdf:type[^>]*>", "")));
        // Both objects reaching the other subscriber shows both were published and delivered. The
        // half second after that gives any delivery to the client time to arrive before its list
        // is checked.
        await("the other subscription", () -> receivedByOther.size() == 2);
        Thread.sleep(500);
        assertTrue(received.isEmpty());

        // with the policies out of reach, nothing is permitted
        System.setProperty("kaos.directory.url", directoryURL + "Gone");
        // An unreadable policy source must deny the request rather than allow it.
        try {
            client.initPublisherChannel(TYPE, "1.0");
            fail("the policies cannot be read");
        } catch (KAoSSecurityException e) {
        }
        try {
            pub.publishInfoObject(JBIBaseClient.getConnection().createInfoObject(TYPE, "1.0", new byte[0], individual("http://x/a#R4", "http://x/a#R")));
            fail("the policies cannot be read");
        } catch (KAoSSecurityException e) {
            // The message must not name NoPublishing, so this refusal is not the earlier policy
            // match repeated.
            assertFalse(e.getMessage(), e.getMessage().contains("NoPublishing"));
        }
    }
}
