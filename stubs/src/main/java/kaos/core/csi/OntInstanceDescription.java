/* Stand-in for the agent policy framework (not available): an ontology individual. */
package kaos.core.csi;

import java.util.Collection;

public interface OntInstanceDescription {
    String getName();

    /** The URIs of its classes. */
    Collection getTypes();
}
