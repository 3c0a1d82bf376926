package nlk.code.oc;

import java.util.HashMap;
import java.util.Set;

import javax.swing.JComponent;

public class JTableOntologyContents implements OntologyContents {
	String _qn;
	private OntologyContentsManager _myOntologyContentsManager;
	
	public JTableOntologyContents(String qn, OntologyContentsManager myOntologyContentsManager) {
		_qn = qn; 
		this._myOntologyContentsManager = myOntologyContentsManager;
	}
	
	/**
	 * Every method of this class returns null, so callers must handle a null component.
	 */
	public JComponent getOntologyContents() {
		return null;
	}

	public JComponent getExistingOntologyInformationForClass( String conceptName, Set conceptSuperclasses ) {
		return null;
	}

	// This should be used when it is possible that we now have an instance with a new
	// direct class or a new relation with some object or data property.
	// This will limit the nodes that can be attached to the "property ("isa" links
	// or new properties) on the cmap side because of such a relationship).
	// propertiesValues uses the following var: --> pvPair = new Object[] { (String)propertyConcept.get(), value };
	public JComponent getExistingOntologyInformationForInstance( String conceptName, 
				Set conceptTypes, 
				HashMap propertiesValues ) {
		return null;
	}

	// This should be used when it is possible that we have a new property to assign
	// to either the domain or some specific relationship to other properties.
	// This will limit the nodes that can be attached to the "property ("isa" links
	// or new properties) on the cmap side because of such a relationship).
	public JComponent getExistingOntologyInformationForProperty( String conceptName, 
				Set conceptSuperProperties, 
				String propertyDomain, 
				String propertyRange, 
				String propertyContext) {
		return null;
	}

	public JComponent getPossibleOntologyContentsForClass( String conceptName, Set conceptSuperclasses ) {
		return null;
	}
	
	public JComponent getPossibleOntologyContentsForInstance(  String conceptName, 
				Set conceptTypes, 
				HashMap propertiesValues ) {
		return null;
	}
	
	public JComponent getPossibleOntologyContentsForProperty( String conceptName, 
				Set conceptSuperProperties, 
				String propertyDomain, 
				String propertyRange, 
				String propertyContext ) {
		return null;
	}
}
