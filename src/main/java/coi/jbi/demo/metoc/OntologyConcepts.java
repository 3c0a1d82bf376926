/*
 * Holds the strings shared by the demo: type names for the three object kinds that are subscribed
 * or published, two namespaces with their short prefixes n1 and n2, and ontology class and
 * property URIs.
 */
package coi.jbi.demo.metoc;

public class OntologyConcepts {

	public static final String WEATHER_PUBLICATIONS_NSPREFIX = "n1";
	/**
	 * Each class or property constant built from this namespace appends a local name to it, so a
	 * change here changes all of them; the trailing '#' makes that local name the fragment.
	 */
	public static final String WEATHER_PUBLICATIONS_NAMESPACE = "http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#";

	public static final String WEATHER_SENSORREPORT_JBI_TYPE = "mil.af.rl.jbi.korea.weather.sensorreport";
	public static final String WEATHER_SENSORREPORT_ACTION_CLASS = WEATHER_PUBLICATIONS_NAMESPACE+"WeatherSensorReport";

	public static final String WEATHER_PROPERTIES_NSPREFIX = "n2";
	/**
	 * Same pattern as above for the property and measurement classes, which use prefix n2 when a
	 * warning is serialized.
	 */
	public static final String WEATHER_PROPERTIES_NAMESPACE = "http://ontology.example:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#";

	public static final String WEATHER_PROPERTY_CONTAINS = WEATHER_PUBLICATIONS_NAMESPACE+"contains";
	public static final String WEATHER_CLASS_AIR_TEMP = WEATHER_PROPERTIES_NAMESPACE+"AirTemperature";
	public static final String WEATHER_CLASS_WIND_SPEED_AVG = WEATHER_PROPERTIES_NAMESPACE+"WindSpeedAvg";
	public static final String WEATHER_CLASS_VISIBILITY = WEATHER_PROPERTIES_NAMESPACE+"Visibility";
	public static final String WEATHER_PROPERTY_HAS_UNITS = WEATHER_PROPERTIES_NAMESPACE+"hasUnit";
	public static final String WEATHER_PROPERTY_HAS_VALUE = WEATHER_PROPERTIES_NAMESPACE+"hasValue";

	public static final String WEATHER_PROPERTY_HAS_TEXT = WEATHER_PROPERTIES_NAMESPACE+"hasText";
	public static final String WEATHER_WARNING_JBI_TYPE = "mil.af.rl.jbi.korea.weather.warning";
	/**
	 * The local name is kept percent-encoded (%20 for a space), so it is used exactly as written.
	 */
	public static final String WEATHER_WARNING_ACTION_CLASS = WEATHER_PUBLICATIONS_NAMESPACE+"WeatherWarning%20(WW)";

	public static final String MISSION_CONTROL_FORECAST_TYPE = "mil.af.rl.jbi.korea.weather.missioncontrolforecast";
	public static final String MISSION_CONTROL_FORECAST_ACTION_CLASS = WEATHER_PUBLICATIONS_NAMESPACE+"MissionControlForecast%20(MCF)";

}
