package nlk.code.oc;

import java.util.HashMap;
import java.util.Set;

import javax.swing.JComponent;

/**
 * A view of the ontology contents of a semantic space, made by an OntologyContentsManager. The
 * queries give the view for a concept being defined (class, instance or property) and what it
 * already has.
 */
public interface OntologyContents {
    /**
     * The whole contents view, independent of any concept being defined.
     */
    JComponent getOntologyContents();

    /**
     * The Existing queries show what the ontologies already hold about the named concept. The sets
     * and map are raw, so implementations cast their elements.
     */
    JComponent getExistingOntologyInformationForClass(String conceptName, Set conceptSuperclasses);

    JComponent getExistingOntologyInformationForInstance(String conceptName, Set conceptTypes, HashMap propertiesValues);

    JComponent getExistingOntologyInformationForProperty(String conceptName, Set conceptSuperProperties, String propertyDomain,
            String propertyRange, String myContext);

    /**
     * The Possible queries take the same inputs as the Existing ones.
     */
    JComponent getPossibleOntologyContentsForClass(String conceptName, Set conceptSuperclasses);

    JComponent getPossibleOntologyContentsForInstance(String conceptName, Set conceptTypes, HashMap propertiesValues);

    JComponent getPossibleOntologyContentsForProperty(String conceptName, Set conceptSuperProperties, String propertyDomain,
            String propertyRange, String myContext);
}
