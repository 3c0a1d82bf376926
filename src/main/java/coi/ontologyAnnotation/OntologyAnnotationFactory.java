/*
 * Service factory that hands back the one shared OntologyAnnotationManagerImpl instance. It
 * initializes that instance with the supplied properties on every call before returning it, so
 * repeated calls re-initialize the same object.
 */
package coi.ontologyAnnotation;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import kaos.core.csi.extension.KAoSExtensionComponentManagerImpl;

import ri.service.spi.ServiceFactory;

public class OntologyAnnotationFactory implements ServiceFactory
{
    
    public Service getService(ServiceProperties env) throws ServiceException 
    {
        OntologyAnnotationManager service = OntologyAnnotationManagerImpl.getInstance();
        ((KAoSExtensionComponentManagerImpl)service).initialize(env);
        return service;
    }
    
}
