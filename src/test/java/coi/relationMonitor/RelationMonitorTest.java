/*
 * Checks the relation bookkeeping and observer notifications of RelationMonitorServiceImpl. The
 * service helper gets the component the way the agent framework does, and the last test constructs
 * one by hand with a name and an empty vector. Each test instance has a KAoSObserver that appends
 * the type and payload of each notification to received, which the assertions then read. JUnit
 * makes a new instance for each test method, so that list starts empty in every test.
 */
package coi.relationMonitor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.agent.service.ServiceProperties;

import kaos.core.csi.observe.KAoSObserver;

import org.junit.Test;

import ri.service.boot.BootProperties;

public class RelationMonitorTest {

    private final List<Object[]> received = new ArrayList<Object[]>();

    private final KAoSObserver observer = new KAoSObserver() {
        // The id and condition arguments are dropped; index 0 keeps the update type and index 1
        // the payload.
        public void update(String id, String type, Object condition, Object update) {
            received.add(new Object[] {type, update});
        }
        public String getID() { return "test"; }
    };

    /** The service as the agent framework reaches it: factory, manager, component by URL. */
    static RelationMonitorServiceImpl service() throws Exception {
        // The component table maps the service URL to the implementation class name that the
        // manager is to build.
        BootProperties components = new BootProperties();
        components.put(RelationMonitorService.RELATION_MONITOR_SERVICE_URL, RelationMonitorServiceImpl.class.getName());
        ServiceProperties env = new ServiceProperties();
        env.put("javax.agent.service." + RelationMonitorManager.RELATION_MONITOR_MANAGER_TYPE, components);
        RelationMonitorManager manager = (RelationMonitorManager) new RelationMonitorFactory().getService(env);
        // The cast shows the manager hands back the implementation object itself.
        return (RelationMonitorServiceImpl) manager.getComponent(RelationMonitorService.RELATION_MONITOR_SERVICE_URL, null);
    }

    @Test
    public void relationsAreRecordedBothWaysAndNotifiedOnce() throws Exception {
        RelationMonitorServiceImpl monitor = service();
        monitor.registerObserver(RelationMonitorService.NEW_RELATION_UPDATE, new Hashtable(), observer);

        monitor.reportRelation("pub", "sub", "T1", true);
        // The 30 ms pause makes the gap between the two reports at least 30, which is checked
        // below.
        Thread.sleep(30);
        monitor.reportRelation("pub", "sub", "T2", true);

        // Relations are keyed first by one party and then by the other, and each value is a
        // RelationInfo.
        RelationInfo forward = (RelationInfo) monitor.queryRelations("pub").get("sub");
        assertEquals(2, forward._noOfSentInfoObjects);
        assertTrue(forward._isProducer);
        assertEquals("T2", forward._lastInfoObjectType);
        assertTrue(forward._allInfoObjectTypesSent.contains("T1"));
        // After two reports only one gap exists, so the period and the frequency field hold the
        // same value, to within 0.001.
        assertTrue(forward._periodBetweenComm >= 30);
        assertEquals(forward._periodBetweenComm, forward._commFreq, 0.001);

        // The same calls create the reverse entry, with the count kept in step and the producer
        // flag false.
        RelationInfo reverse = (RelationInfo) monitor.queryRelations("sub").get("pub");
        assertEquals(2, reverse._noOfSentInfoObjects);
        assertFalse(reverse._isProducer);

        // Only the first report of a new pair notifies, with a payload mapping publisher to
        // subscriber; the second report, for a known pair, does not notify.
        assertEquals(1, received.size());
        Map once = (Map) received.get(0)[1];
        assertEquals("sub", once.get("pub"));
        assertNull(monitor.queryRelations("unknown"));
        // queryRelations returns the very map held in getRelations, not a copy.
        assertSame(monitor.getRelations().get("pub"), monitor.queryRelations("pub"));
    }

    @Test
    public void channelsAreNotifiedWithTheirKeys() throws Exception {
        RelationMonitorServiceImpl monitor = service();
        monitor.registerObserver(RelationMonitorService.NEW_PRODUCER_CHANNEL_UPDATE, new Hashtable(), observer);
        monitor.registerObserver(RelationMonitorService.NEW_CONSUMER_CHANNEL_UPDATE, new Hashtable(), observer);

        monitor.reportProducerChannel("agentP", "chanP", "weather");
        monitor.reportConsumerChannel("agentC", "chanC", "weather");

        // Each channel report notifies once and in report order, so index 0 is the producer's.
        assertEquals(2, received.size());
        Map producer = (Map) received.get(0)[1];
        assertEquals(RelationMonitorService.NEW_PRODUCER_CHANNEL_UPDATE, received.get(0)[0]);
        // The payload is a chain of keys: the id key gives the agent, the agent gives the channel,
        // and the channel gives its type.
        assertEquals("agentP", producer.get("ProducerID"));
        assertEquals("chanP", producer.get("agentP"));
        assertEquals("weather", producer.get("chanP"));
        Map consumer = (Map) received.get(1)[1];
        // The consumer payload follows the same chain under the id key shown here.
        assertEquals("agentC", consumer.get("CunsumerID"));
        assertEquals("chanC", consumer.get("agentC"));
    }

    @Test
    public void aNamedServiceNotifiesToo() throws Exception {
        // Built directly, not through the factory; notification must work the same way.
        RelationMonitorServiceImpl monitor = new RelationMonitorServiceImpl("RelationMonitor", new java.util.Vector());
        monitor.registerObserver(RelationMonitorService.NEW_RELATION_UPDATE, new Hashtable(), observer);
        monitor.reportRelation("pub", "sub", "T1", true);
        assertEquals(1, received.size());
    }
}
