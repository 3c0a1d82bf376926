/*
 * Checks that OntologyAnnotationServiceImpl reads the OntologicalOperations of the agent
 * configuration in the boot file named by the SystemBooter boot-file property. The first test
 * builds the service as the agent framework does: a BootProperties table from component name to
 * class, placed under the manager type key, handed to OntologyAnnotationFactory. It then checks
 * the actions and the information types the service answers. The second test builds the service
 * directly from a configuration without operations. Each test writes its own temporary file and
 * sets the property before the service is built.
 */
package coi.ontologyAnnotation;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.agent.service.ServiceProperties;

import kaos.core.service.boot.SystemBooter;

import org.junit.Test;

import ri.service.boot.BootProperties;

public class OntologyAnnotationTest {

    @Test
    public void operationsFromTheBootFileAnswerTheQueries() throws Exception {
        File cfg = File.createTempFile("agent", ".cfg");
        cfg.deleteOnExit();
        // Two predicates differ from isProducing only by a numeric suffix. The expectations below
        // count them as isProducing, so isProducing maps to Report and Warning, while the suffixed
        // names never appear as actions.
        Files.write(cfg.toPath(), ("(java-agent-services\n"
                + "    (key-prefix javax.agent.service)\n"
                + "    (agent-configuration\n"
                + "        (id http://x/actors#Sensor)\n"
                + "        (domains (http://x/actors#Weather 1))\n"
                + "        (ontological-types (http://x/onto#Sensor 1))\n"
                + "        (OntologicalOperations\n"
                + "            (http://x/onto#isProducing http://x/onto#Report)\n"
                + "            (http://x/onto#isProducing2 http://x/onto#Warning)\n"
                + "            (http://x/onto#isProducing3 http://x/onto#Report)\n"
                + "            (http://x/onto#reads http://x/onto#Forecast)\n"
                + "        )\n    )\n)\n").getBytes("UTF-8"));
        System.setProperty(SystemBooter.BOOT_FILE_PROPERTY, cfg.getPath());

        BootProperties components = new BootProperties();
        components.put(OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE, OntologyAnnotationServiceImpl.class.getName());
        ServiceProperties env = new ServiceProperties();
        // The key is the framework prefix followed by the manager type; the prefix is the same
        // string the boot file declares as its key-prefix.
        env.put("javax.agent.service." + OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_MANAGER_TYPE, components);
        OntologyAnnotationManager manager = (OntologyAnnotationManager) new OntologyAnnotationFactory().getService(env);
        OntologyAnnotationService service = manager.getOntologyAnnotationService(OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE);

        assertEquals(new HashSet(Arrays.asList("http://x/onto#isProducing", "http://x/onto#reads")),
                new HashSet(service.getActions()));
        // The service name argument does not change the answer: any string gives the same list.
        assertEquals(service.getActions(), service.getActions("any service"));
        assertEquals(new HashSet(Arrays.asList("http://x/onto#Report", "http://x/onto#Warning")),
                new HashSet(service.getInfoObjectTypesForAction("http://x/onto#isProducing")));
        // Report comes from two operations but is counted once, so the size is 2 and not 3; the
        // second argument again does not change the result.
        assertEquals(2, service.getInfoObjectTypesForAction("http://x/onto#isProducing", "any").size());
        assertEquals(Arrays.asList("http://x/onto#Forecast"), service.getInfoObjectTypesForAction("http://x/onto#reads"));
        // An unknown action gives null, not an empty list.
        assertNull(service.getInfoObjectTypesForAction("http://x/onto#unknown"));
    }

    @Test
    public void aConfigurationWithoutOperationsLoadsNone() throws Exception {
        File cfg = File.createTempFile("agent", ".cfg");
        cfg.deleteOnExit();
        Files.write(cfg.toPath(), ("(java-agent-services\n    (key-prefix javax.agent.service)\n"
                + "    (agent-configuration\n        (id http://x/actors#Sensor)\n    )\n)\n").getBytes("UTF-8"));
        System.setProperty(SystemBooter.BOOT_FILE_PROPERTY, cfg.getPath());
        // Built without the factory; with no operations section, getActions gives an empty list
        // rather than null.
        assertTrue(new OntologyAnnotationServiceImpl().getActions().isEmpty());
    }
}
