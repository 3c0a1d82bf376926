package coi.ontologyAnnotation;

import java.util.List;

/**
 * Lists are returned raw, without element types.
 */
public interface OntologyAnnotationService
{
    
    /**
    * Get the Info Object types that can be used by the specified Action Instance
    * to communicate using the optional Service ID supplied.
    *
    * @param actionURL
    * @param serviceID A optional service ID that identifies the Service
    * which must be used for communication between the specified Action
    * and the relevant Info Object Type.
    */
    public List getInfoObjectTypesForAction(String actionURL, String serviceID);
    
    /**
    * Get the Info Object types that can be used by the specified Action Instance
    * to communicate.
    *
    * @param actionURL
    */
    public List getInfoObjectTypesForAction(String actionURL);
    
    /**
    * Get the available Actions.
    */
    public List getActions();
    
    /**
    * Get the available Actions that are provided 
    * through the Service specified by the Service ID supplied.
    *
    * @param serviceID 
    * 
    */
    public List getActions(String serviceID);
    
}
