/* Stand-in for the publish/subscribe platform's client library (not available): the configuration of one
 * receptor; two are the same receptor when event type, scope and class agree. */
package mil.af.rl.im.capi.client.core.impl;

public class ReceptorConfigDAO {
    private final String _key, _properties;

    public ReceptorConfigDAO(String eventType, String scope, String implementationClass, String propertiesXml) {
        _key = eventType + " " + scope + " " + implementationClass;
        _properties = propertiesXml;
    }

    public boolean equals(Object o) { return o instanceof ReceptorConfigDAO && ((ReceptorConfigDAO) o)._key.equals(_key); }

    public int hashCode() { return _key.hashCode(); }

    public String toString() { return _key + " " + _properties; }
}
