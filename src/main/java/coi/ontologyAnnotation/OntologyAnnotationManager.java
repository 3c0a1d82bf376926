/*
 * Manager contract that adds a lookup of ontology annotation services by name.
 */
package coi.ontologyAnnotation;

import kaos.core.csi.extension.KAoSExtensionComponentManager;

public interface OntologyAnnotationManager extends KAoSExtensionComponentManager
{
    public OntologyAnnotationService getOntologyAnnotationService(String name);

}
