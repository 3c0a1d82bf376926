/* Stand-in for the agent policy framework (not available): a property and its values; a value that
 * names an individual can carry that individual's description. */
package kaos.core.csi;

import java.util.Collection;

public interface OntPropertyDescription {
    void addValue(String value);

    void setValueDescForValue(String value, OntInstanceDescription description);

    Collection getValues();

    OntInstanceDescription getValueDescForValue(String value);
}
