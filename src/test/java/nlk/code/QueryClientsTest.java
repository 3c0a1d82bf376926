/*
 * Runs the cluster-query and similar-term clients against local services started once for the
 * class on a port chosen by the system. The JVM-wide http.proxyHost and http.proxyPort properties
 * send the clients' fixed URLs to that server, so every test depends on startServices and the
 * properties stay set for the rest of the run. main is configured by a system property naming the
 * service URL and checked through captured standard output.
 */
package nlk.code;

import static org.junit.Assert.*;

import com.pragati.qapisrv.impl.ServiceServer;
import com.pragati.qapisrv.impl.axisstubs.ClusterStabilityInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The two web-service clients against the stand-in services on a free loopback port, reached as the
    clients' fixed .example URLs through the proxy settings that Axis reads. */
public class QueryClientsTest {
    /**
     * The base of every term URI the tests send or expect.
     */
    private static final String GUIDE = "http://www.w3.org/TR/2003/PR-owl-guide-20031209/";
    private static HttpServer server;

    @BeforeClass
    public static void startServices() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the
        // server's address.
        server = ServiceServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServices() {
        // A delay of 0 stops at once; the proxy properties are not cleared.
        server.stop(0);
    }

    @Test
    public void clusterQueryReturnsTheClustersHoldingTheTerm() {
        ClusterStabilityInfo[] clusters = new CQClient().call(GUIDE + "wine#Merlot");
        // Merlot is held by two clusters, checked in order: the first one's ids and its freshly
        // stabilized terms, then the second, which lists only Merlot.
        assertEquals(2, clusters.length);
        assertEquals("wines-2004", clusters[0].getClusteringID());
        assertEquals("1", clusters[0].getClusterID());
        assertEquals(Arrays.asList(GUIDE + "wine#RedWine", GUIDE + "wine#Zinfandel"),
                Arrays.asList(clusters[0].getFreshlyStabilizedTerms()));
        assertEquals(Arrays.asList(GUIDE + "wine#Merlot"), Arrays.asList(clusters[1].getFreshlyStabilizedTerms()));
    }

    @Test
    public void aTermNoClusterHoldsGivesAnEmptyAnswer() {
        // A term no cluster holds must give an empty array, not null.
        assertEquals(0, new CQClient().call(GUIDE + "wine#Port").length);
    }

    @Test
    public void mainPrintsTheClustersOfTheTermGiven() throws Exception {
        // main reads its service URL from this property; the request then reaches the local server
        // through the proxy settings.
        System.setProperty("com.pragati.qapisamp.properties.serviceURL",
                "http://qapisrv.example:8080/qapisrv-3.3.7-r1/services/qapisrv");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output goes to a UTF-8 buffer and is restored in finally, even if main throws,
        // so later tests print normally.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            CQClient.main(new String[] {"Riesling"});
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        // The printed text is passed as the failure message so a failing check shows the whole
        // output.
        assertTrue(printed, printed.contains("cluster id     = 2"));
        assertTrue(printed, printed.contains(GUIDE + "wine#SweetRiesling"));
        assertFalse(printed, printed.contains("food#"));
        assertTrue(printed, printed.contains("SUCCESS!!!"));
    }

    @Test
    public void similarQueryReturnsTheNearestTermsFirst() {
        // The term is given without the base, while the answers are full URIs, nearest first, at
        // most five, without the term itself.
        String[] similar = MSQClient.call("wine#SweetRiesling");
        assertEquals(GUIDE + "wine#Riesling", similar[0]);
        assertTrue(similar.length <= 5);
        assertFalse(Arrays.asList(similar).contains(GUIDE + "wine#SweetRiesling"));
    }
}
