/* Stand-in for the agent policy framework (not available): one action an actor attempts or does;
 * name and class are URIs. */
package kaos.core.csi;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ActionInstanceDescriptionImpl implements ActionInstanceDescription {
    private final String _name, _actionClass, _actor;
    private final List<OntPropertyDescription> _properties = new ArrayList<OntPropertyDescription>();

    public ActionInstanceDescriptionImpl(String instanceName, String actionClass, String actor) throws URISyntaxException {
        _name = new URI(instanceName).toString();
        _actionClass = new URI(actionClass).toString();
        _actor = actor;
    }

    public void addProperty(OntPropertyDescription property) { _properties.add(property); }

    public String getActionClass() { return _actionClass; }

    public String getActor() { return _actor; }

    public String toString() { return _name + " of " + _actionClass + " by " + _actor; }
}
