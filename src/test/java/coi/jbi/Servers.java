/*
 * Starts a directory service and a platform server on free loopback ports for the tests and
 * publishes their URLs through system properties, so that clients created afterwards find them.
 * start must run before any client connects, because it sets directoryURL and those properties.
 * The other helpers are small shared tools: recorder appends each notification to a list that of
 * then filters by update type, table builds the nested condition tables, and await polls a
 * condition until it holds or fails the test.
 */
package coi.jbi;

import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import kaos.core.csi.observe.KAoSObserver;
import kaos.core.service.directory.KAoSDirectoryService;

import mil.af.rl.jbi.platform.PlatformServer;

/** Directory service and platform on free loopback ports, the settings pointing at them. */
public class Servers {
    public static final String DATA = "data/";
    public static final String AGENT = "http://ontology.example/COI/KoreaActors#GenericMETOC";
    public static String directoryURL;

    /** Starts both servers; the policies are lines of the policy file, or the shipped file when none. */
    public static void start(String... policies) throws Exception {
        String policyFile = DATA + "policies.txt";
        // An empty varargs call keeps the policy file in the data directory; otherwise the given
        // lines are joined with newlines into a temporary file that is deleted when the JVM exits.
        if (policies.length > 0) {
            File f = File.createTempFile("policies", ".txt");
            f.deleteOnExit();
            Files.write(f.toPath(), String.join("\n", policies).getBytes("UTF-8"));
            policyFile = f.getPath();
        }
        // Each port comes from its own freePort call, which only found the port free at that
        // moment and does not reserve it.
        directoryURL = "rmi://localhost:" + freePort() + "/KAoSDirectory";
        String platformURL = "rmi://localhost:" + freePort() + "/JBIPlatform";
        System.setProperty("kaos.directory.url", directoryURL);
        System.setProperty("jbi.platform.url", platformURL);
        System.setProperty("kaos.boot.file", DATA + "GenericMETOCClient.cfg");
        // This default is set only when the property is absent, so a test that points it at its
        // own directory before calling start keeps that directory.
        if (System.getProperty("jbi.client.properties.dir") == null)
            System.setProperty("jbi.client.properties.dir", DATA + "jbi");
        KAoSDirectoryService.start(directoryURL, policyFile);
        PlatformServer.start(platformURL, "JBI");
    }

    private static int freePort() throws Exception {
        // Port 0 makes the OS pick an ephemeral port, and try-with-resources closes the socket
        // before returning so that a server can bind the number.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** An individual of the class, as RDF/XML. */
    public static String individual(String name, String type) {
        return "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"" + name
                + "\"><rdf:type rdf:resource=\"" + type + "\"/></rdf:Description></rdf:RDF>";
    }

    /**
     * Arguments alternate key, value, key, value; table("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key, and because the map is a
     * Hashtable a null key or value throws NullPointerException.
     */
    public static Hashtable table(Object... keysAndValues) {
        Hashtable t = new Hashtable();
        for (int i = 0; i < keysAndValues.length; i += 2)
            t.put(keysAndValues[i], keysAndValues[i + 1]);
        return t;
    }

    /** Waits up to 15 s for the condition. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first and then every 100 ms; only after it has failed past the
        // 15 s deadline does the test fail with an AssertionError naming what.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(100))
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
    }

    /** An observer keeping {update type, condition, update} of each notification. */
    public static KAoSObserver recorder(List<Object[]> updates) {
        return new KAoSObserver() {
            // The observer id is dropped; index 0 holds the type and index 2 the update, which is
            // the layout that of reads.
            public void update(String id, String type, Object condition, Object update) {
                updates.add(new Object[] {type, condition, update});
            }

            public String getID() { return "test"; }
        };
    }

    /** The updates of the type. */
    public static List<Object> of(List<Object[]> updates, String type) {
        List<Object> found = new Vector<Object>();
        // Iterating over a toArray snapshot means observer threads can keep adding to the list
        // while it is scanned.
        for (Object[] u : updates.toArray(new Object[0][]))
            if (u[0].equals(type))
                found.add(u[2]);
        return found;
    }
}
