/* Stand-in for the agent policy framework (not available): the agent's identity from its boot file
 * (see kaos.core.service.boot.SystemBooter): (id <uri>), (domains (<uri> <n>) ...),
 * (ontological-types (<uri> <n>) ...), lists ordered by n. */
package kaos.core.csi.registration;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.ServiceProperties;

public class AgentConfiguration {
    private static final String PREFIX = "javax.agent.service.";
    private final ServiceProperties _config;

    public AgentConfiguration(ServiceProperties config) {
        _config = config;
    }

    public String getAgentId() {
        return (String) _config.get(PREFIX + "id");
    }

    public Vector getDomains() {
        return ordered("domains");
    }

    public Collection getOntologicalTypes() {
        return ordered("ontological-types");
    }

    private Vector ordered(String key) {
        Map list = (Map) _config.get(PREFIX + key);
        Vector ordered = new Vector();
        if (list != null) {
            ordered.addAll(list.keySet());
            ordered.sort((a, b) -> Integer.parseInt((String) list.get(a)) - Integer.parseInt((String) list.get(b)));
        }
        return ordered;
    }
}
