/*
 * Service factory returning the single RelationMonitorManager and initializing it with the given
 * properties on each call.
 */
package coi.relationMonitor;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import ri.service.spi.ServiceFactory;

public class RelationMonitorFactory implements ServiceFactory
{
    
    public Service getService(ServiceProperties env) throws ServiceException 
    {
        RelationMonitorManager service = RelationMonitorManager.getInstance();
        service.initialize(env);
        
        return service;
    }
    
}
