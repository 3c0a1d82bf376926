/*
 * Exercises a client that connects through the interceptor chain, with a single policy line,
 * passed to start, that names AGENT together with a query action and a publish action. A tunnel
 * monitor registers for registration updates and, addressed through the client's guard, for
 * relation monitor and obligation monitor updates, all recorded into one list. Setup creates one
 * publisher and one subscriber on the same type, so every publish loops back into received. All
 * tests share that client's static connection and channels, and each clears received before it
 * publishes.
 */
package coi.jbi.interceptors;

import static coi.jbi.Servers.*;
import static coi.relationMonitor.RelationMonitorService.*;
import static kaos.core.util.KAoSConstants.*;
import static org.junit.Assert.*;

import coi.jbi.client.InfoObjectHelper;
import coi.jbi.ontology.JBIActionConcepts;
import coi.relationMonitor.RelationInfo;
import coi.semanticTranslator.SemanticTranslationInfo;
import coi.semanticTranslator.SemanticTranslationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kaos.core.csi.OntInstanceDescriptionImpl;
import kaos.core.csi.policy.ObligationViolationException;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.kpat.tunnel.TunnelClient;

import mil.af.rl.im.capi.client.util.Utils;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.QuerySequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.junit.BeforeClass;
import org.junit.Test;

/** A client on the interceptor chain, watched from a monitor through the directory service. */
public class InterceptorChainTest {
    private static final String TYPE = "test.weather.report", CLASS = "http://x/test#Report";
    private static final List<Object[]> monitored = new Vector<Object[]>();
    /**
     * The subscriber callback writes to this list from another thread, hence the Vector.
     */
    private static final List<InfoObject> received = new Vector<InfoObject>();
    private static TunnelClient monitor;
    private static String guardId;
    private static PublisherSequence pub;
    private static SubscriberSequence sub;

    @BeforeClass
    public static void connect() throws Exception {
        // The policy line is its name, "oblige", the agent, the query action, the publish action
        // and a trailing 1.
        start("QueryThenPublish oblige " + AGENT + " " + JBIActionConcepts.Query() + " " + JBIActionConcepts.Publish() + " 1");
        monitor = new TunnelClient();
        monitor.connectToDS(directoryURL);
        monitor.registerObserver(table(REGISTRATION_UPDATE, table(AGENT_LIST, AGENT_LIST)), recorder(monitored));
        // An anonymous subclass is created; the tests later reach the connection through the
        // static getConnection.
        JBIBaseClient client = new JBIBaseClient() {};
        client.connect();
        await("registration", () -> !of(monitored, REGISTRATION_UPDATE).isEmpty());
        // The agent's first guard serves both as the target of the extension-component observers
        // and, through its name, as the id used for method calls.
        KAoSEntityDescription guard = (KAoSEntityDescription) monitor.getGuardDescriptionsForEntity(AGENT).get(0);
        guardId = guard.getEntityNameAsString();
        // Each update type gets an empty condition table.
        monitor.registerKAoSExtensionComponentObserver("RelationMonitor", RELATION_MONITOR_SERVICE_URL, table(NEW_RELATION_UPDATE,
                new Hashtable(), NEW_PRODUCER_CHANNEL_UPDATE, new Hashtable(), NEW_CONSUMER_CHANNEL_UPDATE, new Hashtable()), guard);
        // Obligation violations are filtered to this agent by AGENT_NAME.
        monitor.registerKAoSExtensionComponentObserver("ObligationMonitor", "http://ontology.ihmc.us/ObligationMonitor.owl#ObligationMonitor",
                table("ObligationViolation", table(AGENT_NAME, AGENT)), guard);
        pub = client.initPublisherChannel(TYPE, "1.0");
        pub.activateSequence();
        sub = client.initSubscriberChannel(TYPE, "1.0", null);
        sub.setSequenceCallback(objects -> received.addAll(Arrays.asList(objects)));
        sub.activateSequence();
    }

    private static void publish(String name, String type) throws Exception {
        // The metadata is a single RDF individual of the given class; the payload is empty.
        pub.publishInfoObject(JBIBaseClient.getConnection().createInfoObject(TYPE, "1.0", new byte[0], individual(name, type)));
    }

    @Test
    public void publishedObjectIsDeliveredAndChannelsAndRelationReported() throws Exception {
        String pubId = ((mil.af.rl.im.capi.client.impl.PublisherSequence) pub).getSequenceUID();
        String subId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence) sub).getSequenceUID();
        // No waiting is needed here, because both channels were created during setup.
        assertEquals(Arrays.asList(table(PRODUCER_ID, AGENT, AGENT, pubId, pubId, TYPE)), of(monitored, NEW_PRODUCER_CHANNEL_UPDATE));
        assertEquals(Arrays.asList(table(CONSUMER_ID, AGENT, AGENT, subId, subId, TYPE)), of(monitored, NEW_CONSUMER_CHANNEL_UPDATE));
        received.clear();
        publish("http://x/test#Report1", CLASS);
        await("delivery", () -> !received.isEmpty());
        assertEquals(individual("http://x/test#Report1", CLASS), received.get(0).getMetadata());
        assertEquals(pubId, new InfoObjectHelper(received.get(0)).getPublisherID());
        await("relation", () -> !of(monitored, NEW_RELATION_UPDATE).isEmpty());
        // A relation update maps the publisher's sequence id to the subscriber's.
        assertEquals(table(pubId, subId), of(monitored, NEW_RELATION_UPDATE).get(0));
        // The method is invoked by name with an argument Vector and the guard id; the result maps
        // subscriber ids to RelationInfo.
        Map relations = (Map) monitor.invokeKAoSExtensionComponentMethod("RelationMonitor", RELATION_MONITOR_SERVICE_URL,
                "queryRelations", new Vector(Arrays.asList(pubId)), guardId);
        RelationInfo relation = (RelationInfo) relations.get(subId);
        assertEquals(CLASS, relation._lastInfoObjectType);
        assertTrue(relation._isProducer);
    }

    @Test
    public void anotherClientLeavesThisClientsConnectionOpen() throws Exception {
        // Disconnecting a fresh client must leave the shared static connection open.
        new JBIBaseClient() {}.disconnect();
        assertNotNull(JBIBaseClient.getConnection().getConnectionUID());
    }

    @Test
    public void queryFindsMatchingObjectsAndAnUnmetObligationIsNotified() throws Exception {
        received.clear();
        publish("http://x/test#Q1", "http://x/test#Query");
        await("delivery", () -> !received.isEmpty());
        QuerySequence query = JBIBaseClient.getConnection().createQuerySequence(TYPE, "1.0");
        query.activateSequence();
        // The XPath matches any element with an attribute whose value equals the individual's URI;
        // executeQuery is called with 10 and is expected to return a count of 1.
        String predicate = Utils.createPredicate("q", "XPath", "//*[@*='http://x/test#Q1']");
        assertEquals(1, query.executeQuery(predicate, 10));
        assertEquals("http://x/test#Q1", new OntInstanceDescriptionImpl(query.getNextResultSet()[0].getMetadata()).getName());
        // The test waits for a violation after this query, and its first violated obligation must
        // be the policy named in setup.
        await("violation", () -> !of(monitored, "ObligationViolation").isEmpty());
        List violated = ((ObligationViolationException) of(monitored, "ObligationViolation").get(0)).getViolatedObligations();
        assertTrue(violated.toString(), violated.get(0).toString().startsWith("QueryThenPublish"));
        // This time the query is followed by a publish, and after 2 s the count must still be 1,
        // so this pair raises no new violation.
        query.executeQuery(predicate, 10);
        publish("http://x/test#Q2", "http://x/test#Query");
        Thread.sleep(2000);
        assertEquals(1, of(monitored, "ObligationViolation").size());
    }

    @Test
    public void translationInfoAddedFromTheMonitorRewritesPublishedIndividuals() throws Exception {
        // The translation info is added remotely through the monitor. Afterwards an individual of
        // the first class has to arrive renamed with the suffix "Translated" and typed with the
        // second class.
        monitor.invokeKAoSExtensionComponentMethod("SemanticTranslator", SemanticTranslationService.SEMANTIC_TRANSLATION_SERVICE_URL,
                "addTranslationInfo", new Vector(Arrays.asList(new SemanticTranslationInfo("http://x/test#Celsius", "http://x/test#Kelvin"))), guardId);
        received.clear();
        publish("http://x/test#T1", "http://x/test#Celsius");
        await("delivery", () -> !received.isEmpty());
        OntInstanceDescriptionImpl translated = new OntInstanceDescriptionImpl(received.get(0).getMetadata());
        assertEquals("http://x/test#T1Translated", translated.getName());
        assertEquals(Arrays.asList("http://x/test#Kelvin"), new ArrayList(translated.getTypes()));
        // The pause gives any second copy time to arrive, so the following check confirms that
        // translation delivered exactly one object.
        Thread.sleep(500);
        assertEquals(1, received.size());
    }
}
