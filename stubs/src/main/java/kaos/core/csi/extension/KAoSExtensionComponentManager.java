/* Stand-in for the agent policy framework (not available): a manager of extension components of one type. */
package kaos.core.csi.extension;

import javax.agent.service.Service;

public interface KAoSExtensionComponentManager extends Service {
}
