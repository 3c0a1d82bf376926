/*
 * Lazily created singleton manager registered under the OntologyAnnotation type. It finds services
 * through the inherited component registry.
 */
package coi.ontologyAnnotation;

import kaos.core.csi.extension.KAoSExtensionComponentManagerImpl;

public class OntologyAnnotationManagerImpl extends KAoSExtensionComponentManagerImpl implements OntologyAnnotationManager
{

    private static final long serialVersionUID = -5169643182734644653L;
    private static OntologyAnnotationManager __INSTANCE;
    private static boolean __INITIALIZED = false;
    
    private OntologyAnnotationManagerImpl()
    {
        super(OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_MANAGER_TYPE);
    }
    
    /**
     * The private constructor makes this the only way to get the manager. The first call creates
     * the instance, and every later call returns that same object.
     */
    public static OntologyAnnotationManager getInstance()
    {
        if (__INITIALIZED)
            return __INSTANCE;
            
        __INSTANCE = new OntologyAnnotationManagerImpl();
        __INITIALIZED = true;
        
        return __INSTANCE;
    }
    
    public OntologyAnnotationService getOntologyAnnotationService(String ontType)
    {
        // The cast assumes any component registered under ontType implements
        // OntologyAnnotationService.
        return (OntologyAnnotationService)super.getComponent(ontType, null);
    }

    
}
