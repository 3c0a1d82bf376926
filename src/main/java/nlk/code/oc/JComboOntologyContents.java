package nlk.code.oc;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import nlk.code.lint.LintPellet;

/**
 * This class displays available ontology contents in a combo box. It supplies the "standard" get methods 
 * but basically returns the JComponent for everything.
 *
 */
public class JComboOntologyContents implements OntologyContents {

	protected String _qn;
	protected JComboBox _box;
	protected String _type;
	
	protected OntModel myPelletModel;
	protected LintPellet myLintPellet;
	protected Set unsetConcepts;
	protected OntologyContentsManager _myOntologyContentsManager;
	OntClass owlThing, owlNothing;
	
	public JComboOntologyContents (String qn, String type, OntologyContentsManager myOntologyContentsManager) {
		this._myOntologyContentsManager = myOntologyContentsManager;

		_qn = qn;
		_type = type;
		
		myLintPellet = myOntologyContentsManager.getLintPellet();
		myPelletModel = myLintPellet.getPelletModel();
		// classify
		myLintPellet.classifyModel();	
		owlThing = myPelletModel.getOntClass(OWL.Thing.getURI() );
		owlNothing = myPelletModel.getOntClass(OWL.Nothing.getURI());
	}

	/**
	 * Returns the OntologyContents that has been set
	 * in the Ontology's DS.
	 */
	public JComponent getOntologyContents() {
		// The box is built once and cached, so later changes to the ontology are not shown in it.
		if (_box != null)
			return _box;

		// An unknown _type leaves _box null, so this method returns null, and calling again
		// retries the build.
		if (_type.equals("class")) {
			_box = new JComboBox(sortExtendedIterator( _myOntologyContentsManager.getAllClasses() ));
		} else if (_type.equals("individual")) {
			_box = new JComboBox(sortExtendedIterator( _myOntologyContentsManager.getAllInstances() ));
		} else if (_type.equals("dataproperty")) {
	        _box = new JComboBox(sortExtendedIterator( _myOntologyContentsManager.getDatatypeProperties() ));
	    } else if (_type.equals("objectproperty")) {
	        _box = new JComboBox(sortExtendedIterator( _myOntologyContentsManager.getObjectProperties() ));
	    }
		return _box;
	}		

	// This should be used when it is possible that we are now going to establish a
	// new relationship between existing relations (such as when a new "isa" link may
	// be added between a relation and a class (will limit the nodes that can be
	// attached to the "property" on the cmap side because of such a relationship).
	public JComponent getExistingOntologyInformationForClass( String conceptName, Set conceptSuperclasses ) {
		return getOntologyContents();
	}

	// This should be used when it is possible that we now have an instance with a new
	// direct class or a new relation with some object or data property.
	// This will limit the nodes that can be attached to the "property ("isa" links
	// or new properties) on the cmap side because of such a relationship).
	// propertiesValues uses the following var: --> pvPair = new Object[] { (String)propertyConcept.get(), value };
	public JComponent getExistingOntologyInformationForInstance( String conceptName, 
				Set conceptTypes, 
				HashMap propertiesValues ) {
		return getOntologyContents();
	}

	// This should be used when it is possible that we have a new property to assign
	// to either the domain or some specific relationship to other properties.
	// This will limit the nodes that can be attached to the "property ("isa" links
	// or new properties) on the cmap side because of such a relationship).
	public JComponent getExistingOntologyInformationForProperty( String conceptName, 
				Set conceptSuperProperties, 
				String propertyDomain,			// domain that is being linked to property
				String propertyRange,
				String myContext ) {
		return getOntologyContents();
	}

	
	// This is currently only used when establishing initial relationship (do not need to check
	// for existing due to the fact that we have nothing to compare with --
	// this will simply return everything in the kbs.
	public JComponent getPossibleOntologyContentsForClass( String conceptName, Set conceptSuperclasses ) {
		return getOntologyContents();
	}
	
	public JComponent getPossibleOntologyContentsForInstance(  String conceptName, 
				Set conceptTypes, 
				HashMap propertiesValues ) {
		return getOntologyContents();
	}
	
	public JComponent getPossibleOntologyContentsForProperty( String conceptName,
		Set conceptSuperProperties, String propertyDomain, String propertyRange, String myContext ) {

		return getOntologyContents();
	}

	// helper to make the box
	private void makeComponent() {
		
	}
	
	/**
	 * Returns null for a null iterator, and the JComboBox constructor is then handed null. Items
	 * are stored as toString() values, so the box holds strings, not resources.
	 */
	private Vector sortExtendedIterator (ExtendedIterator eiToBeSorted) {
		Vector v = null;
		if (  eiToBeSorted != null )  { 
			v = new Vector();
			while ( eiToBeSorted.hasNext() ) {
				Object o = eiToBeSorted.next();
				v.add( o.toString() );
			}			
			Collections.sort(v, new StripPrefixComparator() );
		}
		return v;
	}
	
	/**
	 * Sorts by the local name after the first '#', ignoring case. For example, "b#apple" sorts
	 * before "a#Zebra". Entries without a '#' are compared whole.
	 */
	public class StripPrefixComparator implements Comparator {

		/**
		 * Takes in a string and strips the prefix from it, leaving
		 * only the name of the class/property that is represented by
		 * the full URL.
		 * 
		 * @param s The URL name of the class/property that needs
		 * 			to be stripped of its prefix so that
		 * 			real name can be sorted by.
		 * @return the name without its prefix
		 */
		public String removePrefix(String s) {
			int hashPos = s.indexOf("#");
			if (hashPos < 0)
				return s;
			else
				return s.substring(hashPos + 1);
		}
		
		/*
		 * Method required to implement the Comparator
		 * interface.
		 *
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			String s1 = removePrefix((String) o1);
			String s2 = removePrefix((String) o2);
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}
	
}
