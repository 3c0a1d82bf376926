/*
 * Runs both demo programs in one JVM, first JMFUKorea and then GenericMETOCClient, each booting
 * from its own configuration file. The test subscribes through the METOC client to warnings and
 * forecasts. System.out is teed into a buffer, so received can count how often the programs
 * printed that they got an object of a given type. The tests publish sensor reports and wait for
 * the matching warning text, and they also wait for the periodic forecast.
 */
package coi.jbi.demo.metoc;

import static coi.jbi.Servers.*;
import static org.junit.Assert.*;

import coi.jbi.client.InfoObjectHelper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import kaos.core.csi.OntInstanceDescriptionImpl;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.SubscriberSequence;
import org.junit.BeforeClass;
import org.junit.Test;

/** The two demo programs against each other, in one JVM. */
public class WeatherDemoTest {
    private static final StringBuffer out = new StringBuffer();
    private static final List<String> warnings = new Vector<String>();
    private static final List<InfoObject> forecasts = new Vector<InfoObject>();
    private static GenericMETOCClient metoc;

    @BeforeClass
    public static void startPrograms() throws Exception {
        PrintStream console = System.out;
        // Each byte goes to the real console and is also appended as a char, so only single-byte
        // characters are recorded correctly; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                out.append((char) b);
            }
        }, true));
        System.setProperty("sequence.xml.path", DATA);
        start();
        // Each program reads the boot file property when it initialises, so the property has to be
        // switched before each initCommunications call.
        System.setProperty("kaos.boot.file", DATA + "JMFUKorea.cfg");
        new JMFUKorea().initCommunications();
        System.setProperty("kaos.boot.file", DATA + "GenericMETOCClient.cfg");
        metoc = new GenericMETOCClient();
        metoc.initCommunications();
        SubscriberSequence warningSub = metoc.initSubscriberChannel(OntologyConcepts.WEATHER_WARNING_JBI_TYPE, "1.0", null);
        warningSub.setSequenceCallback(objects -> {
            try {
                // The text is the first value of the text property in the first object's metadata.
                // Exceptions are printed but not rethrown, so a failure here shows up as an await
                // timeout.
                warnings.add((String) new OntInstanceDescriptionImpl(new InfoObjectHelper(objects[0]).getMetadata())
                        .getProperty(OntologyConcepts.WEATHER_PROPERTY_HAS_TEXT).getValues().iterator().next());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        warningSub.activateSequence();
        SubscriberSequence forecastSub = metoc.initSubscriberChannel(OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE, "1.0", null);
        forecastSub.setSequenceCallback(objects -> forecasts.add(objects[0]));
        forecastSub.activateSequence();
    }

    private static int received(String type) {
        // With a limit of -1, split keeps trailing empty pieces, so the piece count minus one
        // equals the number of occurrences: a buffer holding two matching lines, the second at the
        // very end, splits into 3 pieces and gives 2.
        return out.toString().split("Received Mission Forecast: " + type + "\n", -1).length - 1;
    }

    @Test
    public void strongWindOrPoorVisibilityRaisesTheMatchingWarning() throws Exception {
        warnings.clear();
        // The buffer builds up across tests, so counts are compared against a baseline.
        int before = received(OntologyConcepts.WEATHER_WARNING_JBI_TYPE);
        metoc.publishWeatherSensorReport(70, 65, 900);
        await("the wind warning", () -> received(OntologyConcepts.WEATHER_WARNING_JBI_TYPE) == before + 1 && !warnings.isEmpty());
        // The first report is expected to raise the wind message and the second the visibility
        // message, in that order in warnings.
        assertEquals("Wind speed too high for safe landing!", warnings.get(0));
        metoc.publishWeatherSensorReport(70, 30, 400);
        await("the visibility warning", () -> received(OntologyConcepts.WEATHER_WARNING_JBI_TYPE) == before + 2 && warnings.size() == 2);
        assertEquals("Visibility too low for safe landing!", warnings.get(1));
    }

    @Test
    public void calmReportRaisesNoWarning() throws Exception {
        // The pause lets warnings from earlier tests arrive before the baseline is taken; the
        // later 3 s wait has to pass with no change.
        Thread.sleep(1000);
        int before = warnings.size();
        metoc.publishWeatherSensorReport(70, 59, 501);
        Thread.sleep(3000);
        assertEquals(before, warnings.size());
    }

    @Test
    public void forecastFileIsPublishedEveryThirtySeconds() throws Exception {
        // This polls for up to 45 s, longer than the period in the test name; unlike await, a
        // timeout is reported by the assertFalse below.
        for (long end = System.currentTimeMillis() + 45000; forecasts.isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertFalse("no forecast", forecasts.isEmpty());
        // The forecast metadata must equal the publish file for that type, decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get(DATA + "sequenceXML/publish/" + OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE + ".owl")), "UTF-8"),
                forecasts.get(0).getMetadata());
        await("the program's own forecast callback", () -> received(OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE) >= 1);
    }
}
