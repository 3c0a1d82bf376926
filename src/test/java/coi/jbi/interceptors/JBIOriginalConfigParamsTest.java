/*
 * Checks how JBIOriginalConfigParams loads clientOriginal.properties from the directory named by
 * the jbi.client.properties.dir system property. With an empty temporary directory the load must
 * fail, and the message must name the file. The shipped data file is then copied in, and the five
 * implementation class names must come out of the ClientProperties. The same file is then
 * rewritten twice from the shipped text, once without the query element and once with a missing
 * trust store path. Each time constructJBIProperties must fail with a message naming the problem.
 * The missing-file check has to run before the first write.
 */
package coi.jbi.interceptors;

import static org.junit.Assert.*;

import coi.jbi.Servers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import mil.af.rl.im.capi.client.impl.util.ClientProperties;

import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.junit.Test;

public class JBIOriginalConfigParamsTest {

    @Test
    public void shippedFileFillsThePropertiesAndAMissingElementIsNamed() throws Exception {
        Path dir = Files.createTempDirectory("jbi");
        // Set before any load; the fresh temporary directory makes sure the first lookup finds no
        // file there.
        System.setProperty("jbi.client.properties.dir", dir.toString());
        Path file = dir.resolve("clientOriginal.properties");
        try {
            JBIOriginalConfigParams.getClientProperties();
            fail("the file is missing");
        } catch (PlatformFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("clientOriginal.properties"));
        }
        // Read as text so that the two broken variants below can be made from it by string
        // replacement.
        String shipped = new String(Files.readAllBytes(Paths.get(Servers.DATA + "jbi/clientOriginal.properties")), "UTF-8");
        Files.write(file, shipped.getBytes("UTF-8"));
        ClientProperties p = JBIOriginalConfigParams.getClientProperties();
        // All five expected names share this prefix; for example, the publisher is expected as the
        // prefix plus PublisherSequence.
        String base = "mil.af.rl.im.capi.client.impl.pluggable.Base";
        assertEquals(base + "ConnectionManager", p.getNameCapiConnectionManagerImpl());
        assertEquals(base + "Connection", p.getNameCapiConnectionImpl());
        assertEquals(base + "PublisherSequence", p.getNameCapiPublisherImpl());
        assertEquals(base + "SubscriberSequence", p.getNameCapiSubscriberImpl());
        assertEquals(base + "QuerySequence", p.getNameCapiQueryImpl());

        // The pattern drops the element with its contents; since the dot does not match line
        // breaks, this works only while the element is on one line. The expected message gives its
        // full path from the root.
        Files.write(file, shipped.replaceAll("<query>.*</query>", "").getBytes("UTF-8"));
        try {
            JBIOriginalConfigParams.constructJBIProperties();
            fail("the query element is missing");
        } catch (PlatformFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("/client_properties/capi_properties/capi.implementation/sequences/query"));
        }
        // Only the trust store path changes, so this failure must come from the existence check,
        // which quotes the path as given.
        Files.write(file, shipped.replace("data/jbi/truststore", "no/such/truststore").getBytes("UTF-8"));
        try {
            JBIOriginalConfigParams.constructJBIProperties();
            fail("the trust store is missing");
        } catch (PlatformFailureException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no/such/truststore does not exist"));
        }
    }
}
