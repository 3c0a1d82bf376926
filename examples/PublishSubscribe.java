/*
 * Example: connects through the wrapper client coi.jbi.client.JBIBaseClient (it registers the boot file's agent),
 * subscribes to one channel, publishes each argument there as an object's payload and prints what arrives.
 *   java -cp "$CP" -Dkaos.directory.url=<directory URL> -Djbi.platform.url=<platform URL> -Dkaos.boot.file=<boot file> examples/PublishSubscribe.java <text>...
 * No -Djbi.client.properties.dir: the platform library then finds no client.properties and uses its own classes, so the
 * agent is registered once (by the wrapper); the connection descriptor is given here instead of read from that folder.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import coi.jbi.client.InfoObjectHelper;
import coi.jbi.client.JBIBaseClient;
import coi.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;

public class PublishSubscribe {
    static final String TYPE = "mil.af.rl.jbi.korea.weather.warning";
    static final String CLASS = "http://ontology.example/COI/Weather#WeatherWarning";

    public static void main(String[] args) throws Exception {
        // One count per argument. With no arguments the wait below returns at once.
        CountDownLatch received = new CountDownLatch(args.length);
        JBIBaseClient client = new JBIBaseClient("<connection-descriptor><platform>JBI</platform></connection-descriptor>");
        client.connect();
        // The subscription is set up and activated before anything is published, so the objects
        // this run publishes can reach it.
        SubscriberSequence sub = client.initSubscriberChannel(TYPE, "1.0", null);
        sub.setSequenceCallback(new ObjectAvailableCallback(sub, CLASS) {
            public void objectsAvailable(InfoObject[] objects) {
                super.objectsAvailable(objects); // reports the relation publisher -> subscriber
                for (InfoObject o : objects)
                    try {
                        InfoObjectHelper h = new InfoObjectHelper(o);
                        // The payload is decoded as UTF-8, the same encoding used when it is
                        // published below.
                        System.out.println("Received " + h.getOntClassURI() + " from " + h.getPublisherID() + ": " + new String(h.getPayload(), "UTF-8"));
                        received.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
        sub.activateSequence();
        PublisherSequence pub = client.initPublisherChannel(TYPE, "1.0");
        pub.activateSequence();
        for (int i = 0; i < args.length; i++)
            pub.publishInfoObject(client.getConnection().createInfoObject(TYPE, "1.0", args[i].getBytes("UTF-8"),
                "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><WeatherWarning xmlns=\"http://ontology.example/COI/Weather#\" rdf:about=\""
                    + CLASS + i + "\"/></rdf:RDF>"));
        // Waits at most 15 seconds. The result of await is not checked, so the program exits
        // whether or not every object arrived.
        received.await(15, TimeUnit.SECONDS);
        System.exit(0); // the client's shutdown hook disconnects
    }
}
