/*
 * Checks the wrapper client by watching it from outside, against servers started by Servers. A
 * tunnel client records registration and deregistration updates, and the relation monitor
 * component taken from the guard records producer and consumer channel reports into the same list.
 * Setup copies only the connection descriptor into a fresh directory before start, so the client
 * runs without client.properties. Each test goes through connect, which empties the shared record
 * before making a new client.
 */
package coi.jbi.client;

import static coi.jbi.Servers.*;
import static coi.relationMonitor.RelationMonitorService.*;
import static kaos.core.util.KAoSConstants.*;
import static org.junit.Assert.*;

import coi.relationMonitor.RelationInfo;
import coi.relationMonitor.RelationMonitorServiceImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDescription;
import kaos.kpat.tunnel.TunnelClient;
import kaos.policy.guard.GuardRetriever;

import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.junit.BeforeClass;
import org.junit.Test;

/** The wrapper client on the platform library's own classes (no client.properties). */
public class WrapperClientTest {
    /**
     * Observer threads append to this list while tests read it, hence the synchronized Vector.
     */
    private static final List<Object[]> monitored = new Vector<Object[]>();
    private static RelationMonitorServiceImpl relationMonitor;

    @BeforeClass
    public static void startServers() throws Exception {
        File dir = Files.createTempDirectory("jbi").toFile();
        Files.copy(Paths.get(DATA + "jbi/ConnectionDescriptor.xml"), dir.toPath().resolve("ConnectionDescriptor.xml"));
        // This has to happen before start, which sets its own default only when the property is
        // unset.
        System.setProperty("jbi.client.properties.dir", dir.getPath());
        start();
        TunnelClient monitor = new TunnelClient();
        monitor.connectToDS(directoryURL);
        // Conditions are nested tables: registration updates carry an AGENT_LIST entry, and
        // deregistration updates use an empty condition table.
        monitor.registerObserver(table(REGISTRATION_UPDATE, table(AGENT_LIST, AGENT_LIST), DEREGISTRATION_UPDATE, new Hashtable()),
                recorder(monitored));
        // The cast needs the guard to return the in-process implementation, which lets the tests
        // call queryRelations directly instead of through the tunnel.
        relationMonitor = (RelationMonitorServiceImpl) GuardRetriever.getGuard().getKAoSExtensionComponents("RelationMonitor", RELATION_MONITOR_SERVICE_URL);
        relationMonitor.registerObserver(NEW_PRODUCER_CHANNEL_UPDATE, null, recorder(monitored));
        relationMonitor.registerObserver(NEW_CONSUMER_CHANNEL_UPDATE, null, recorder(monitored));
    }

    private static JBIBaseClient connect() throws Exception {
        // The list is cleared before connect so that the new client's registration update, which
        // can arrive at once, is not wiped out.
        monitored.clear();
        JBIBaseClient client = new JBIBaseClient();
        client.connect();
        return client;
    }

    @Test
    public void clientRegistersReportsItsChannelsAndDeregisters() throws Exception {
        JBIBaseClient client = connect();
        // Registration is reported asynchronously, so the test waits for it; the channel updates
        // further down are asserted without waiting.
        await("registration", () -> !of(monitored, REGISTRATION_UPDATE).isEmpty());
        KAoSAgentDescription agent = (KAoSAgentDescription) of(monitored, REGISTRATION_UPDATE).get(0);
        assertEquals(AGENT, agent.getEntityNameAsString());
        assertEquals(Arrays.asList("http://ontology.example/COI/KoreaActors#Korea"), agent.getDomainNames());
        assertEquals(1, agent.getGuardIDs().size());

        PublisherSequence pub = client.initPublisherChannel("test.report", "1.0");
        SubscriberSequence sub = client.initSubscriberChannel("test.warning", "1.0", null);
        // The casts reach the platform implementation classes to read the sequence UID, which is
        // the id the channel updates carry.
        String pubId = ((mil.af.rl.im.capi.client.impl.PublisherSequence) pub).getSequenceUID();
        String subId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence) sub).getSequenceUID();
        // The expected table maps PRODUCER_ID to the agent, the agent to the channel id, and the
        // channel id to its type.
        assertEquals(Arrays.asList(table(PRODUCER_ID, AGENT, AGENT, pubId, pubId, "test.report")), of(monitored, NEW_PRODUCER_CHANNEL_UPDATE));
        assertEquals(Arrays.asList(table(CONSUMER_ID, AGENT, AGENT, subId, subId, "test.warning")), of(monitored, NEW_CONSUMER_CHANNEL_UPDATE));

        client.disconnect();
        await("deregistration", () -> !of(monitored, DEREGISTRATION_UPDATE).isEmpty());
    }

    @Test
    public void connectionIsClosedWhenTheAgentCouldNotRegister() throws Exception {
        // Adding "Gone" points the client at a directory name that is not bound, so registration
        // fails; the finally block restores the URL so later tests can register.
        System.setProperty("kaos.directory.url", directoryURL + "Gone");
        try {
            JBIBaseClient client = connect();
            client.disconnect();
            // Even when registration has failed, disconnect has to leave the connection without a
            // UID.
            assertNull(client.getConnection().getConnectionUID());
        } finally {
            System.setProperty("kaos.directory.url", directoryURL);
        }
    }

    @Test
    public void callbackReportsARelationPerReceivedObject() throws Exception {
        JBIBaseClient client = connect();
        SubscriberSequence sub = client.initSubscriberChannel("test.report", "1.0", null);
        // The class URI given to ObjectAvailableCallback is what the relation is expected to
        // report as the last object type.
        sub.setSequenceCallback(new ObjectAvailableCallback(sub, "http://x/test#Report"));
        sub.activateSequence();
        PublisherSequence pub = client.initPublisherChannel("test.report", "1.0");
        pub.activateSequence();
        for (int i = 0; i < 2; i++)
            pub.publishInfoObject(client.getConnection().createInfoObject("test.report", "1.0", new byte[0], individual("http://x/test#R" + i, "http://x/test#R")));
        String pubId = ((mil.af.rl.im.capi.client.impl.PublisherSequence) pub).getSequenceUID();
        String subId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence) sub).getSequenceUID();
        // queryRelations returns null until a relation exists, so the null check comes first; a
        // count of 2 means one report for each of the two published objects.
        await("two reports", () -> relationMonitor.queryRelations(pubId) != null
                && ((RelationInfo) relationMonitor.queryRelations(pubId).get(subId))._noOfSentInfoObjects == 2);
        assertEquals("http://x/test#Report", ((RelationInfo) relationMonitor.queryRelations(pubId).get(subId))._lastInfoObjectType);
        client.disconnect();
    }
}
