/*
 * Demo client that connects to the broker, opens one publishing channel for weather sensor reports
 * and two subscription channels, then publishes randomly generated reports in a long loop before
 * disconnecting. Each report is built as an ontology instance with three contained measurements.
 * The instance is serialized to XML, its generated prefixes are rewritten, and the result is sent
 * as an InfoObject with an empty payload. initCommunications must run before any publishing,
 * because publishing uses the publisher field and the connection it sets up.
 */
package coi.jbi.demo.metoc;

import coi.jbi.interceptors.JBIBaseClient;

import java.util.HashMap;
import java.util.Map;

import kaos.core.csi.OntInstanceDescriptionImpl;
import kaos.core.csi.OntPropertyDescription;
import kaos.core.csi.OntPropertyDescriptionImpl;
import kaos.ontology.util.OntModelUtils;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.InvalidAttributeXMLException;
import org.infospherics.jbi.client.exception.InvalidPredicateException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.PredicateLanguageException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.UnknownAttributeException;
import org.infospherics.jbi.client.exception.UnrecognizedObjectTypeException;
import org.infospherics.jbi.client.exception.UnsupportedVersionException;

public class GenericMETOCClient extends JBIBaseClient{
	/**
	 * Null until initCommunications runs. Publishing before that throws a NullPointerException,
	 * which publishWeatherSensorReport catches and prints.
	 */
	protected PublisherSequence weatherSensorReportPub = null;
	protected SubscriberSequence missionForecastSub = null;
	protected SubscriberSequence weatherWarningSub = null;


    public static void main(String[] args) {
    	try {
    		// With these values each iteration sleeps 30 s or 60 s, averaging 0.25*30 + 0.75*60 =
    		// 52.5 s. The 2000 iterations therefore take about 105,000 s, roughly 29 hours.
    		int iter = 2000;
    		int sleep = 30000;
    		
    		GenericMETOCClient testClient = new GenericMETOCClient();
    		testClient.initCommunications();
    		testClient.startPublishing(iter, sleep);
    		// Reached only if initCommunications and startPublishing return normally; otherwise
    		// the catch below runs and disconnect is skipped.
    		testClient.disconnect();

    	// should catch all exceptions from above
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	System.out.println("The End!");
    }
    
    public void initCommunications() throws UnrecognizedObjectTypeException, 
	PermissionDeniedException, PlatformFailureException, 
	SequenceStateException, UnsupportedVersionException, 
	InvalidPredicateException, PredicateLanguageException, ConnectionException {

    	//connect to the JBI server
		this.connect();
		
		//Publishing channel
		weatherSensorReportPub = initPublisherChannel("mil.af.rl.jbi.korea.weather.sensorreport", "1.0");
		// The publisher is activated before either subscription is created.
		weatherSensorReportPub.activateSequence();

		//Subscription Channels
		//TODO: remove hardcoded type names and versions!!!!!
		this.missionForecastSub = initSubscriberChannel("mil.af.rl.jbi.korea.weather.missioncontrolforecast", "1.0", null);
		ObjectAvailableCallback forecastCallback = new MissionForecastCallback();
		// For each subscription, the callback is set before the sequence is activated.
		missionForecastSub.setSequenceCallback(forecastCallback);
		missionForecastSub.activateSequence();

		this.weatherWarningSub = initSubscriberChannel("mil.af.rl.jbi.korea.weather.warning", "1.0", null);
		// The warning channel gets its own instance of the same callback class used for forecasts.
		ObjectAvailableCallback warningCallback = new MissionForecastCallback();
		weatherWarningSub.setSequenceCallback(warningCallback);
		weatherWarningSub.activateSequence();

    }

    public void publishWeatherSensorReport(double airTempFahrenheit, double windSpeedMPH, double visibilityMeters) {

    	// Every failure while building or publishing is caught here, so one bad report never ends
    	// the loop in startPublishing.
    	try {
    		//Local Instances

			//AirTemperature
			OntInstanceDescriptionImpl airTempInstance = new OntInstanceDescriptionImpl(
					"http://localhost/default#SensorReport1AirTemperature", 
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#AirTemperature");
			
			//hasValue
			OntPropertyDescriptionImpl hasValue = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasValue");
			// Numbers are stored as text, for example 43.0 becomes "43.0".
			hasValue.addValue(String.valueOf(airTempFahrenheit));

			//hasUnit
			OntPropertyDescriptionImpl hasUnits = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasUnit");
			hasUnits.addValue("degreesFarhrenheit");
			
			//Add these local instances
			airTempInstance.addProperty(hasValue);
			airTempInstance.addProperty(hasUnits);

			//Add new property to the in-play instance
			OntPropertyDescription containsAirTempProp = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#contains");
			// Links the air-temperature instance into the contains property, keyed by that
			// instance's name; the wind and visibility blocks below repeat this pattern.
			containsAirTempProp.setValueDescForValue(airTempInstance.getName(), airTempInstance);
			
			//WindSpeedAvg
			OntInstanceDescriptionImpl windSpeedInstance = new OntInstanceDescriptionImpl(
					"http://localhost/default#SensorReport1WindSpeed", 
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#WindSpeedAvg");
			
			//hasValue
			hasValue = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasValue");
			hasValue.addValue(String.valueOf(windSpeedMPH));

			//hasUnit
			hasUnits = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasUnit");
			hasUnits.addValue("MilesPerHour");
			
			//Add these local instances
			windSpeedInstance.addProperty(hasValue);
			windSpeedInstance.addProperty(hasUnits);

			//Add new property to the in-play instance
			OntPropertyDescription containsWindSpeedProp = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#contains");
			containsWindSpeedProp.setValueDescForValue(windSpeedInstance.getName(), windSpeedInstance);
			
			
			//Visibility
			OntInstanceDescriptionImpl visibilityInstance = new OntInstanceDescriptionImpl(
					"http://localhost/default#SensorReport1Visibility", 
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#Visibility");
			
			//hasValue
			hasValue = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasValue");
			hasValue.addValue(String.valueOf(visibilityMeters));

			//hasUnit
			hasUnits = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#hasUnit");
			hasUnits.addValue("Meters");
			
			//Add these local instances
			visibilityInstance.addProperty(hasValue);
			visibilityInstance.addProperty(hasUnits);

			//Add new property to the in-play instance
			OntPropertyDescription containsVisibProp = new OntPropertyDescriptionImpl(
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#contains");
			containsVisibProp.setValueDescForValue(visibilityInstance.getName(), visibilityInstance);


			//* Parent InfoObject - Main
			OntInstanceDescriptionImpl weatherSensorReport = new OntInstanceDescriptionImpl(
					"http://localhost/default#SensorReport1",
					"http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#WeatherSensorReport");

			//Setting Namespaces slowly into the local ontModel
			Map namespaces = new HashMap();

			// n2 is bound to the namespace of the measurement classes and of hasValue and hasUnit.
			namespaces.put("n2", "http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#");

			// n1 is bound to the namespace of WeatherSensorReport and contains.
			namespaces.put("n1", "http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#");

			// The prefixes are set on the report's model before the contained instances are added
			// to it.
			weatherSensorReport.getInstanceOntModel().setNsPrefixes(namespaces);
					
			//Add all local instances to 'in-play' instance
			weatherSensorReport.addProperty(containsAirTempProp);
			weatherSensorReport.addProperty(containsWindSpeedProp);
			weatherSensorReport.addProperty(containsVisibProp);
			
			// Fix up the string produced by deconstructing the OntModel:
			// rename the generated j.1/j.2 prefixes to n1/n2 and escape ampersands

			String weatherSensorReportString = OntModelUtils.
				deconstructOntModel(weatherSensorReport.getInstanceOntModel());

			// replaceFirst and replaceAll take regular expressions, so each dot here matches any
			// character, not only a literal dot.
			weatherSensorReportString = weatherSensorReportString.replaceFirst("xmlns:j.1", "xmlns:n1");
			weatherSensorReportString = weatherSensorReportString.replaceFirst("xmlns:j.2", "xmlns:n2");

			// Unlike the declarations above, every prefixed element and attribute name is
			// rewritten, not just the first.
			weatherSensorReportString = weatherSensorReportString.replaceAll("j.1:", "n1:");
			weatherSensorReportString = weatherSensorReportString.replaceAll("j.2:", "n2:");
			// Each already escaped ampersand is escaped once more, for example &amp; becomes
			// &amp;amp;, so one level of escaping remains after the string is parsed again.
			weatherSensorReportString = weatherSensorReportString.replaceAll("&amp;", "&amp;amp;");

			//Create InfoObject
			InfoObject io = this.getConnection().createInfoObject("mil.af.rl.jbi.korea.weather.sensorreport", "1.0", new byte[0], weatherSensorReportString);
			
			//publish it
			this.weatherSensorReportPub.publishInfoObject(io);
			
		} catch (Exception ie) {
			// The message may be null for some exceptions, giving "Exception on publish! null".
			System.out.println("Exception on publish! " + ie.getMessage());
			ie.printStackTrace();
		}
    }
    
    public void generateAndPublishRandomWeatherSensorReport() {
    	// Math.random() is in [0,1), so ceil yields 1 to 100, or 0 only for an exact zero. For
    	// example, 0.423*100 = 42.3 rounds up to 43.0.
    	double rndAirTmp = Math.ceil(Math.random()*100);
    	double rndWndSpeed = Math.ceil(Math.random()*100);
    	// Visibility uses a wider range, 1 to 1000, by scaling with 1000.
    	double rndVisib = Math.ceil(Math.random()*1000);
    	
    	publishWeatherSensorReport(rndAirTmp, rndWndSpeed, rndVisib);

    }
    
	public void startPublishing(int iter, int sleep) throws 
				PermissionDeniedException, PlatformFailureException, 
				UnsupportedVersionException, InvalidAttributeXMLException, 
				UnknownAttributeException, SequenceStateException {
		
		// Each iteration publishes first and then sleeps, so the last report is followed by one
		// final sleep before returning.
		for (int i = 0; i < iter; i++) {
			generateAndPublishRandomWeatherSensorReport();
			try {
				// About one iteration in four sleeps the base time; the rest sleep twice as long.
				if (Math.random()>0.75)
					Thread.sleep(sleep);
				else
					Thread.sleep(2*sleep);
	
			} catch (Exception ie) {
				// A sleep that throws, for example when the thread is interrupted, is printed, and
				// the loop continues with the next report.
				System.out.println("Exception on publish! " + ie.getMessage());
				ie.printStackTrace();
			}
		}

	}
	
}
