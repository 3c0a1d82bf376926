/*
 * Connects through the inherited client, subscribes to weather sensor reports, and publishes two
 * kinds of objects: weather warnings derived from values inside those reports, and a mission
 * control forecast read from a file and republished periodically. initCommunications must run
 * first, because it fills the three sequence fields that the publish methods and the callback
 * later use. It attaches a WeatherWarningChecker to the subscription, activates the sequences,
 * then starts a background thread that calls publishMissionControlForecast every 30 seconds. The
 * checker runs for each delivered batch of reports and calls publishWeatherWarning when a wind
 * speed is at least 60 or a visibility is at most 500.
 */
package coi.jbi.demo.metoc;

import coi.jbi.client.InfoObjectHelper;
import coi.jbi.interceptors.JBIBaseClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;

import kaos.core.csi.OntInstanceDescriptionImpl;
import kaos.core.csi.OntPropertyDescription;
import kaos.core.csi.OntPropertyDescriptionImpl;
import kaos.ontology.util.OntModelUtils;

import mil.af.rl.im.capi.client.util.Utils;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.InvalidPredicateException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.PredicateLanguageException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.UnrecognizedObjectTypeException;
import org.infospherics.jbi.client.exception.UnsupportedVersionException;

public class JMFUKorea extends JBIBaseClient {

	SubscriberSequence weatherSensorReportSub = null;
	PublisherSequence weatherWarningPub = null;
	PublisherSequence missionForecastPub = null;


	/**
	 * If any setup step throws, the trace is printed and the client disconnects; on success main
	 * returns, while the non-daemon forecast thread keeps the process alive.
	 */
	public static void main(String[] args) {

		JMFUKorea testClient = new JMFUKorea();
		try {
			testClient.initCommunications();
		}
		catch (Exception e1) {
			e1.printStackTrace();
			testClient.disconnect();
		}
	}

	public void initCommunications() throws UnrecognizedObjectTypeException, PermissionDeniedException, PlatformFailureException,
		SequenceStateException, UnsupportedVersionException, InvalidPredicateException, PredicateLanguageException, ConnectionException {

		connect();

		weatherSensorReportSub = initSubscriberChannel(OntologyConcepts.WEATHER_SENSORREPORT_JBI_TYPE, "1.0", null);

		WeatherWarningChecker callback = new WeatherWarningChecker(weatherSensorReportSub, OntologyConcepts.WEATHER_SENSORREPORT_ACTION_CLASS);
		weatherSensorReportSub.setSequenceCallback(callback);

		// Both publishers must be activated here before publishWeatherWarning or
		// publishMissionControlForecast can publish on them; the warning publisher before the
		// reports that raise warnings are received.
		weatherWarningPub = initPublisherChannel(OntologyConcepts.WEATHER_WARNING_JBI_TYPE, "1.0");
		weatherWarningPub.activateSequence();
		weatherSensorReportSub.activateSequence();

		missionForecastPub = initPublisherChannel(OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE, "1.0");
		missionForecastPub.activateSequence();
		// The thread is started only after missionForecastPub is activated, since every loop
		// iteration publishes on it.
		new MissionControlForecastPubThread().start();
	}

	/**
	 * Builds an OWL instance of the warning class with the message as its hasText value,
	 * serializes it, rewrites prefixes, and publishes it as metadata; any failure is printed and
	 * swallowed, so the calling callback never sees an error.
	 */
	public void publishWeatherWarning(String warningMessage) {

		try {

			// The instance URI is fixed, so every warning describes the same individual and
			// differs only in its text.
			OntInstanceDescriptionImpl	warningAction = new OntInstanceDescriptionImpl(
					"http://localhost/default#WeatherWarning1", 
					OntologyConcepts.WEATHER_WARNING_ACTION_CLASS);

			OntPropertyDescription warningHasText = new OntPropertyDescriptionImpl(OntologyConcepts.WEATHER_PROPERTY_HAS_TEXT);
			warningHasText.addValue(warningMessage);		
			HashMap<String, String> namespaces = new HashMap<String, String>();
			namespaces.put(OntologyConcepts.WEATHER_PROPERTIES_NSPREFIX, OntologyConcepts.WEATHER_PROPERTIES_NAMESPACE);
			namespaces.put(OntologyConcepts.WEATHER_PUBLICATIONS_NSPREFIX, OntologyConcepts.WEATHER_PUBLICATIONS_NAMESPACE);
			warningAction.getInstanceOntModel().setNsPrefixes(namespaces);
			warningAction.addProperty(warningHasText);

			String warningActionString = OntModelUtils.deconstructOntModel(warningAction.getInstanceOntModel());
			// Replace the generated j.1 / j.2 namespace prefixes with the n1 / n2 prefixes
			warningActionString = warningActionString.replaceFirst("xmlns:j.1", "xmlns:" + OntologyConcepts.WEATHER_PUBLICATIONS_NSPREFIX);
			warningActionString = warningActionString.replaceFirst("xmlns:j.2", "xmlns:" + OntologyConcepts.WEATHER_PROPERTIES_NSPREFIX);
			// replaceAll takes a regex, so the dot in "j.1:" matches any character; the
			// replaceFirst calls above change only the first prefix declaration.
			warningActionString = warningActionString.replaceAll("j.1:", OntologyConcepts.WEATHER_PUBLICATIONS_NSPREFIX + ":");
			warningActionString = warningActionString.replaceAll("j.2:", OntologyConcepts.WEATHER_PROPERTIES_NSPREFIX + ":");
			// Escape the already escaped ampersands once more
			warningActionString = warningActionString.replaceAll("&amp;", "&amp;amp;");

			// The payload is an empty byte array, so the warning's whole content travels in the
			// metadata string.
			InfoObject io = getConnection().createInfoObject(OntologyConcepts.WEATHER_WARNING_JBI_TYPE, "1.0", new byte[0], warningActionString);
			this.weatherWarningPub.publishInfoObject(io);			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the OWL text from sequence.xml.path/sequenceXML/publish/<forecast type>.owl, e.g.
	 * /cfg/sequenceXML/publish/mil.af.rl.jbi.korea.weather.missioncontrolforecast.owl on Unix, and
	 * publishes that text unchanged as metadata.
	 */
	public void publishMissionControlForecast() {
		String xmlConfigPath = System.getProperty("sequence.xml.path");
		String fs = System.getProperty("file.separator");
		String forecastMeta = Utils.readFile(xmlConfigPath + fs + "sequenceXML" + fs + "publish" + fs + OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE  + ".owl");		
		try {
			// A URISyntaxException here is printed, and publication still goes ahead below,
			// because the published object is built from forecastMeta, not from mcfAction.
			OntInstanceDescriptionImpl mcfAction = new OntInstanceDescriptionImpl(forecastMeta);				
			mcfAction.getProperty(
			"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166317683986_976042720_3066" 
			+ "&amp" + ";partName=owl#MCForecast1Element1"
			);
		} catch (URISyntaxException e1) {			
			e1.printStackTrace();
		}	
		// Failures are printed and swallowed, so the forecast thread's loop keeps running after a
		// failed publish.
		try {
			InfoObject io = getConnection().createInfoObject(OntologyConcepts.MISSION_CONTROL_FORECAST_TYPE, "1.0", new byte[0], forecastMeta);
			this.missionForecastPub.publishInfoObject(io);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Publishes the mission control forecast every 30 seconds
	public class MissionControlForecastPubThread extends Thread {

		public MissionControlForecastPubThread() {
			super("MissionControlForecastPubThread");
		}

		/**
		 * Sleeps before each publish, so the first forecast goes out about 30 seconds after start;
		 * an interrupt only cuts that wait short and publishes early.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(30000);
				}
				catch (InterruptedException e) {

				}
				publishMissionControlForecast();
			}
		}
	}

	public class WeatherWarningChecker implements ObjectAvailableCallback {

		public WeatherWarningChecker(SubscriberSequence mySubscriberSequence, String subscriptionOntClassURI) {

		}

		/**
		 * For each object, parses its metadata as an OWL instance and follows every value of the
		 * contains property; a failure on one object is printed and the loop moves on to the next.
		 */
		public void objectsAvailable(InfoObject[] objects) {

			for (int i=0; i < objects.length; i++) {
				try {
					InfoObjectHelper infoObj = new InfoObjectHelper(objects[i]); 

					String metaOWL = infoObj.getMetadata();

					OntInstanceDescriptionImpl sensorReport = new OntInstanceDescriptionImpl(metaOWL);
					OntPropertyDescription containsProp = sensorReport.getProperty(OntologyConcepts.WEATHER_PROPERTY_CONTAINS); 
					if (containsProp != null) {
						Iterator containsValuesIter = containsProp.getValues().iterator();      			
						while (containsValuesIter.hasNext()) {
							String containsInstName = (String)containsValuesIter.next();
							OntInstanceDescriptionImpl containsInst = (OntInstanceDescriptionImpl)containsProp.getValueDescForValue(containsInstName);

							// Because of the else-if, an instance typed as both wind speed average
							// and visibility gets only the wind check.
							if (containsInst != null && containsInst.getTypes().contains(OntologyConcepts.WEATHER_CLASS_WIND_SPEED_AVG)) {
								OntPropertyDescription windSpeedProp = containsInst.getProperty(OntologyConcepts.WEATHER_PROPERTY_HAS_VALUE);
								// Only the first hasValue is read, and it must parse as a double;
								// e.g. "65" or "60" raises a wind warning, while "59.9" does not,
								// and no unit is checked.
								String windSpeedStr = (String)windSpeedProp.getValues().iterator().next();
								double windSpeed = Double.valueOf(windSpeedStr).doubleValue();
								if (windSpeed >= 60) {
									publishWeatherWarning("Wind speed too high for safe landing!");
								}
							}
							else
							if (containsInst != null && containsInst.getTypes().contains(OntologyConcepts.WEATHER_CLASS_VISIBILITY)) {
								OntPropertyDescription visibProp = containsInst.getProperty(OntologyConcepts.WEATHER_PROPERTY_HAS_VALUE);
								String visibStr = (String)visibProp.getValues().iterator().next();
								double visibMeters = Double.valueOf(visibStr).doubleValue();
								// E.g. "500" raises a warning and "500.1" does not; a report
								// holding both a high wind and a low visibility publishes two
								// warnings.
								if (visibMeters <= 500) {
									publishWeatherWarning("Visibility too low for safe landing!");
								}
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}    		
		}    	
	}
}
