/*
 * Shared string constants for the ontology annotation service: the manager type, the suffix of the
 * operations property key, a section name and the service's OWL URI.
 */
package coi.ontologyAnnotation;

public interface OntologyAnnotationConstants 
{
	
    public static final String ONTOLOGY_ANNOTATION_SERVICE_SECTION = "ontology-annotation-service";
    public static final String ONTOLOGY_ANNOTATION_MANAGER_TYPE = "OntologyAnnotation";
    public static final String ONTOLOGY_ANNOTATION_SERVICE_OPERATIONS = "OntologicalOperations";
    public static final String ONTOLOGY_ANNOTATION_SERVICE = "http://ontology.ihmc.us/OntologyAnnotation.owl#OntologyAnnotationService";
    
}
