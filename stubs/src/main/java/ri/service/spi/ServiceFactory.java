/* Stand-in for the agent policy framework (not available): the factory the agent-services boot loads by class name. */
package ri.service.spi;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

public interface ServiceFactory {
    Service getService(ServiceProperties env) throws ServiceException;
}
