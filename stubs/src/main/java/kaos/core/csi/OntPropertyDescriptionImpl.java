/* Stand-in for the agent policy framework (not available): a property and its values. */
package kaos.core.csi;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class OntPropertyDescriptionImpl implements OntPropertyDescription {
    private final String _uri;
    private final Map<String, OntInstanceDescription> _values = new LinkedHashMap<String, OntInstanceDescription>();

    public OntPropertyDescriptionImpl(String propertyURI) {
        _uri = propertyURI;
    }

    public String getURI() { return _uri; }

    public void addValue(String value) {
        if (!_values.containsKey(value))
            _values.put(value, null);
    }

    public void setValueDescForValue(String value, OntInstanceDescription description) { _values.put(value, description); }

    public Collection getValues() { return _values.keySet(); }

    public OntInstanceDescription getValueDescForValue(String value) { return _values.get(value); }
}
