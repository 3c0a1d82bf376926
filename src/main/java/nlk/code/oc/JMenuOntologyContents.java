package nlk.code.oc;

import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.util.HashMap;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class JMenuOntologyContents implements OntologyContents {

	String _qn;
	protected OntologyContentsManager _myOntologyContentsManager;
	
	public JMenuOntologyContents(String qn, OntologyContentsManager myOntologyContentsManager) {
		_qn = qn;
		this._myOntologyContentsManager = myOntologyContentsManager;
	}
	
	public JComponent getOntologyContents() {
		// A new menu tree is built on every call; nothing is cached.
		JMenu rootMenu = new JMenu(_qn);
		JMenu classMenu = new JMenu("Classes");
		JMenu instMenu = new JMenu("Individuals");
		JMenu propMenu = new JMenu("Properties");
		
		ExtendedIterator ei = _myOntologyContentsManager.getAllClasses();

		// The classes are only iterated and printed, so the three submenus are always returned
		// empty. getAllClasses must not return null.
		while (ei.hasNext()) {
		    Object o = ei.next();
			System.out.println("Working on object " + o.toString() );
		}

		
		rootMenu.add(classMenu);
		rootMenu.add (instMenu);
		rootMenu.add (propMenu);
		
		return rootMenu;
	}


	
	/**
	 * Every query variant returns null, so callers must handle a null component.
	 */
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
