/* Stand-in for the agent policy framework (not available): what the directory holds about an entity
 * (agent or guard). */
package kaos.core.service.directory;

import java.io.Serializable;

public interface KAoSEntityDescription extends Serializable {
    String getEntityNameAsString();
}
