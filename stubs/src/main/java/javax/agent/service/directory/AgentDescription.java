/* Stand-in for the agent policy framework (not available): what the directory holds about an agent. */
package javax.agent.service.directory;

import java.io.Serializable;

public interface AgentDescription extends Serializable {
}
