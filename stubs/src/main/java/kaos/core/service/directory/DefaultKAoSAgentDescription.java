/* Stand-in for the agent policy framework (not available): an agent's (or a guard's) entry in the
 * directory. */
package kaos.core.service.directory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DefaultKAoSAgentDescription implements KAoSAgentDescription {
    private final String _name;
    private final Vector _domains;
    private final Hashtable _types = new Hashtable();
    private final Vector _guardIds = new Vector();

    public DefaultKAoSAgentDescription(String name, Vector domains) {
        _name = name;
        _domains = domains;
    }

    public void setEntityOntologicalType(String typeURI) { _types.put(typeURI, typeURI); }

    public String getEntityNameAsString() { return _name; }

    public Map getEntityOntologicalTypes() { return _types; }

    public Enumeration getEntityOntologicalTypeNames() { return _types.keys(); }

    public List getGuardIDs() { return _guardIds; }

    public List getDomainNames() { return _domains; }

    public String toString() {
        return _name + " domains " + _domains + " types " + _types.keySet() + " guards " + _guardIds;
    }
}
