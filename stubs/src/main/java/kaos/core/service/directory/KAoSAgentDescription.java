/* Stand-in for the agent policy framework (not available): an agent's entry in the directory: name,
 * domains, ontological types and the ids of its guards. */
package kaos.core.service.directory;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.agent.service.directory.AgentDescription;

public interface KAoSAgentDescription extends KAoSEntityDescription, AgentDescription {
    /** Adds an ontological type. */
    void setEntityOntologicalType(String typeURI);

    Map getEntityOntologicalTypes();

    Enumeration getEntityOntologicalTypeNames();

    List getGuardIDs();

    List getDomainNames();
}
