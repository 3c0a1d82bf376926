/* Stand-in for the publish/subscribe platform's client library (not available): the client
 * configuration as named values, and the receptors configured. */
package mil.af.rl.im.capi.client.impl.util;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import mil.af.rl.im.capi.client.core.exceptions.ReceptorAlreadyRegisteredException;
import mil.af.rl.im.capi.client.core.impl.ReceptorConfigDAO;

public class ClientProperties {
    private final TreeMap<String, String> _values = new TreeMap<String, String>();
    private final ReceptorManager _receptors = new ReceptorManager();

    public void setDomain(String v) { _values.put("domain", v); }
    public void setTechnology(String v) { _values.put("technology", v); }
    public void setInquiryURI(String v) { _values.put("inquiryURI", v); }
    public void setPublishURI(String v) { _values.put("publishURI", v); }
    public void setKeystore(String v) { _values.put("keystore", v); }
    public void setNameTrustStore(String v) { _values.put("javax.net.ssl.trustStore", v); }
    public void setNameSecImplClass(String v) { _values.put("auth.implementation.class", v); }
    public void setNameCapiConnectionManagerImpl(String v) { _values.put("connection.manager", v); }
    public void setNameCapiConnectionImpl(String v) { _values.put("connection", v); }
    public void setNameCapiSubscriberImpl(String v) { _values.put("subscription", v); }
    public void setNameCapiPublisherImpl(String v) { _values.put("publication", v); }
    public void setNameCapiQueryImpl(String v) { _values.put("query", v); }
    public void setNameCapiMDRImpl(String v) { _values.put("mdr", v); }
    public void setNameAdminImportExportImpl(String v) { _values.put("importexport", v); }
    public void setNameAdminInstrumentationImpl(String v) { _values.put("instrumentation", v); }
    public void setNameCapiConnectionProlif(String v) { _values.put("proliferator.connection", v); }
    public void setNameCapiSubscriberProlif(String v) { _values.put("proliferator.subscriber", v); }
    public void setNameCapiConnectionConf(String v) { _values.put("configurator.connection", v); }
    public void setNameCapiSubscriberConf(String v) { _values.put("configurator.subscriber", v); }

    public String getNameCapiConnectionManagerImpl() { return _values.get("connection.manager"); }
    public String getNameCapiConnectionImpl() { return _values.get("connection"); }
    public String getNameCapiSubscriberImpl() { return _values.get("subscription"); }
    public String getNameCapiPublisherImpl() { return _values.get("publication"); }
    public String getNameCapiQueryImpl() { return _values.get("query"); }

    /** Publishes the values as system properties "capi.<name>". */
    public void setAsProperties() {
        for (String name : _values.keySet())
            System.setProperty("capi." + name, _values.get(name));
    }

    public ReceptorManager getCapiReceptorManager() { return _receptors; }

    public String toString() { return "ClientProperties " + _values + " receptors " + _receptors._registered; }

    public static class ReceptorManager {
        private final Set<ReceptorConfigDAO> _registered = new HashSet<ReceptorConfigDAO>();

        public void registerReceptor(ReceptorConfigDAO receptor) throws ReceptorAlreadyRegisteredException {
            if (!_registered.add(receptor))
                throw new ReceptorAlreadyRegisteredException("Receptor already registered: " + receptor);
        }
    }
}
