/*
 * Adds map-window and popup commands that turn actor individuals in a concept map into output
 * files in a folder the user picks. Either command gathers concepts and passes them to
 * genBootstrapFiles. genBootstrapFiles asks for the folder, looks up domain URIs once from a
 * sibling map, and runs generateBootstrapForIndividual for each concept. That method follows the
 * map's links to collect type URIs and, from each type's defining map, operation-to-type pairs. It
 * then writes a .cfg configuration file, a Java client source file and one .xsd schema per
 * operation type, resolving labels to URIs through getURIForNode.
 */
package coi.cmap.bootstrap;

import core.base.Core;
import core.base.CorePopup;
import core.base.MenuItemParams;
import core.base.Module;
import core.event.MenuItemChosenEvt;
import core.event.PopupOpeningEvt;
import core.util.CoreProgressDialog;
import core.util.ProgressReporter;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;

import kaos.kpat.applet.JenaListCellRenderer;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.Connection;
import nlk.base.ExtHashtable;
import nlk.base.ExtVector;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.Node;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.base.ResourceReference;
import nlk.code.ShowOntologyTerm;
import nlk.code.lint.LintPellet;
import nlk.code.nssp.NameSpaceSidePanel;
import nlk.util.CMapComponent;
import nlk.util.CMapComponentWndInterface;
import nlk.util.FolderFetcher;

public class BootstrapMod implements Module {

	/**
	 * Stores the core used by every later registration and fetch; addMenus and addEvtHandlers
	 * dereference _core, so this must run before them.
	 */
	public void initialize(Core c) throws Exception {
		_core = c;
		// Keeps this instance in the static field, replacing whatever an earlier call stored.
		_this = this;
	}

	public void registerDSTypes() throws Exception {
	} // end of registerDSTypes

	public void registerPopupTypes() throws Exception {
	}

	public void addMenus() throws Exception {
		MenuItemParams myParams;

		// Window-level command under Tools; its handler runs over every concept in the focused
		// map.
		myParams = new MenuItemParams("Generate Bootstrap Files...",
				1);
		_core.addWndMenuItem(this, "CMapWnd", "Tools/genbsfile", myParams);
		// One params object serves both popups below, so both popup entries share this label and
		// the B key code.
		myParams = new MenuItemParams("Generate Bootstrap file for Actor",
				1, KeyEvent.VK_B);
		_core.addPopupMenuItem(this, "CMapWndConceptPopup", "KAoS/bs/genbsfile",
				myParams);
		_core.addPopupMenuItem(this, "CMapWndMultipleEntitiesPopup",
				"KAoS/bs/genbsfile", myParams);
		// Both popup entries start with a false vote; handleConceptPopupOpenEvts casts the
		// enabling vote whenever either popup opens.
		_core.registerForPopupMenuItemEnableVoting(this, "CMapWndConceptPopup",
				"KAoS", false);
		_core.registerForPopupMenuItemEnableVoting(this, "CMapWndConceptPopup",
				"KAoS/bs/genbsfile", false);
		_core.registerForPopupMenuItemEnableVoting(this,
				"CMapWndMultipleEntitiesPopup", "KAoS", false);
		_core.registerForPopupMenuItemEnableVoting(this,
				"CMapWndMultipleEntitiesPopup", "KAoS/bs/genbsfile", false);
	} // end of addMenus

	public void addEvtHandlers() throws Exception {
		final MenuItemChosenEvt mice = new MenuItemChosenEvt();

		// Handlers are bound by method name, so these strings must keep matching the public
		// methods below that take a single event argument.
		_core.registerForWndMenuItemEvt(this, "CMapWnd", "Tools/genbsfile", mice,
				this, "handleGenBootstrap", 17);
		_core.registerForPopupMenuItemEvt(this, "CMapWndConceptPopup",
				"KAoS/bs/genbsfile", mice, this, "handleGenBootstrapConcept",
				17);
		_core.registerForPopupMenuItemEvt(this, "CMapWndMultipleEntitiesPopup",
				"KAoS/bs/genbsfile", mice, this, "handleGenBootstrapConcept",
				17);
		// Popup-opening events drive the enable votes registered in addMenus.
		_core.registerForPopupEvt(this, "CMapWndConceptPopup",
				new PopupOpeningEvt(), this, "handleConceptPopupOpenEvts",
				5);
		_core.registerForPopupEvt(this, "CMapWndMultipleEntitiesPopup",
				new PopupOpeningEvt(), this, "handleConceptPopupOpenEvts",
				5);
	} // end of addEvtHandlers

	public void addDSInstances() throws Exception {
	}

	public void getFromCore() throws Exception {
	} // end of getFromCore

	public void initCompleted() {
	} // end of initCompleted

	// DESCRIPTIVE INFORMATION ABOUT PROGRAM

	public String getName() {
		return "Bootstrap Module";
	}
	public String getVersion() {
		return "0.1";
	}
	public String getDescription() {
		return "Writes KaOS bootstrap files for COI actors";
	}
	public boolean okToTerminate() {
		return true;
	}
	public void preliminaryCleanup() throws Exception {
	}
	public void finalCleanup() {
	}
	public String getAuthorAddress() {
		return "maintainer@bootstrap.example";
	}

	/**
	 * handle menu items
	 */
	public void handleGenBootstrap(MenuItemChosenEvt evt) {
		System.out.println("Generate bootstrap files for the cmap");

		// Only containers implementing CMapComponentWndInterface are handled; a null event or any
		// other container makes the command do nothing.
		if (evt != null && evt.menuContainer != null
				&& evt.menuContainer instanceof CMapComponentWndInterface) {
			CMapComponent cmc = ((CMapComponentWndInterface) evt.menuContainer)
					.getCMapComponentInFocus();
			GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
			ConceptMap cm = gcm.getConceptMapRef();
			// Every concept in the map is passed; genBootstrapFiles relies on the per-concept
			// check to skip those that are not individuals.
			genBootstrapFiles(cm.getConceptRefs(), cmc);
		}
	}

	public void handleGenBootstrapConcept(MenuItemChosenEvt evt) {
		System.out.println("Generating bootstrap files for the selection");
		// Assumes the event comes from a popup over a CMapComponent; any other container makes
		// these casts throw ClassCastException.
		final CorePopup cpopup = (CorePopup) evt.menuContainer;
		final CMapComponent cmc = (CMapComponent) cpopup.getPopupComponent();
		final Vector concepts = new Vector();
		for (Enumeration e = cmc.getSelectedGraphicalEntitys(); e.hasMoreElements();) {
			final Object ge = e.nextElement();
			// Only concepts are kept and other selected entities are dropped, so a selection
			// without concepts still prompts for a folder but writes nothing.
			if (ge instanceof GraphicalConcept)
				concepts.add(((GraphicalConcept) ge).getConceptRef());
		}
		genBootstrapFiles(concepts.elements(), cmc);
	}

	/**
	 * @param concepts list of actors to create bootstrap files for
	 * @param cmc the component the files are generated from
	 */
	private void genBootstrapFiles(Enumeration concepts, CMapComponent cmc) {

		// choose path to save kaos bootstrap files
		String path = chooseOutputPath(cmc);
		// Cancelling the folder chooser ends the run here, before any dialog opens or any file is
		// written.
		if (path == null) {
			return;
		}

		GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
		ConceptMap cm = gcm.getConceptMapRef();

		// show progress bar
		final CoreProgressDialog dlg = new CoreProgressDialog(
				"Generating Bootstrap Files", "", null, 1, cmc
						.getContainingCoreWnd(), true);
		// The dialog opens before the loop and receives a message per individual through the
		// ProgressReporter interface.
		dlg.showDialog(1, true);

		// get a list of owl domains from the map
		final Vector domains = getDomainsForActorMap(cm.getResourceInfoRef());

		// Iterate through each actor
		while (concepts.hasMoreElements()) {
			// The domain list built above is shared by every individual, and each concept is
			// processed in turn on this thread.
			final Concept currentConcept = (Concept) concepts.nextElement();
			generateBootstrapForIndividual(currentConcept, domains, path, dlg,
					cm);
		}

		//close the progress bar
		dlg.dispose();
	}

	private boolean isIndividual(Node node) {
		// node_type may hold a vector of type names or a single name; any other value, null
		// included, counts as not an individual.
		final Object nodeType = node.get("node_type");
		boolean isIndividual = false;
		if (nodeType instanceof ExtVector) {
			final ExtVector typeVector = (ExtVector) nodeType;
			isIndividual = typeVector.contains("individual");
		} else if (nodeType instanceof String) {
			final String typeName = (String) nodeType;
			isIndividual = typeName.equals("individual");
		}
		return isIndividual;
	}

	/**
	 * Generates a Kaos Bootstrap File
	 * 
	 * @param individual
	 */
	private void generateBootstrapForIndividual(Concept individual,
			Vector domains, String path, ProgressReporter prg, ConceptMap cm) {
		// Non-individuals return silently, which lets whole-map runs pass every concept.
		if (!isIndividual(individual)) {
			return;
		} // end if
		System.out.println("Generate Bootstrap for " + individual.getLabel());

		// prg is used only for this message, so a null reporter just skips it.
		if (prg != null) {
			prg.updateUpperMessage("Generating file for "
					+ individual.getLabel());
		}

		// construct bootstrap file data elements; an individual with no link yet has no type
		final Enumeration links = individual.getOutgoingConnectionRefs();
		// Only the first outgoing link is followed; an individual with no outgoing link produces
		// no files at all.
		if (!links.hasMoreElements()) {
			return;
		} // end if
		final Connection conn = (Connection) links.nextElement();
		// The node reached by that first link is the hub whose own outgoing links lead to the
		// individual's type concepts.
		final Node isA = conn.getSecondNodeRef();
		// get the set of ontological types
		final Enumeration ontTypeNodes = isA.getOutgoingConnectionRefs();
		// ontTypes holds type URIs without duplicates; ontOperations maps operation-URI keys to
		// type URIs, and putWithDuplicateKeys adds numbered keys so one operation can map to
		// several types.
		final HashSet ontTypes = new HashSet();
		// get the set of ontological operations and types
		final HashMap ontOperations = new HashMap();
		while (ontTypeNodes.hasMoreElements()) {

			Connection connect = (Connection) ontTypeNodes.nextElement();
			Node ontTypeNode = connect.getSecondNodeRef();
			String ontTypeNodeURI = getURIForNode(ontTypeNode);

			// A type whose label prefix has no namespace entry yields a null URI and is skipped
			// entirely, neither listed nor searched.
			if (ontTypeNodeURI != null) {
				ontTypes.add(ontTypeNodeURI);
				ShowOntologyTerm sot = new ShowOntologyTerm(_core, this);
				// Finds the map that defines this type URI and reads it by server, project and
				// resource ids; if no reference comes back, the next call throws and the catch
				// below logs it.
				ResourceReference ref = sot.getCmapForURI(ontTypeNodeURI, false);
				try {
					FolderFetcher ff = new FolderFetcher(_core, this);
					ResourceReader rr = ff.getResourceReader(ref
							.getServerId(), ref.getProjectId(), ref
							.getResourceId());
					ConceptMap cmap = (ConceptMap) rr.readResource();
					Enumeration concepts = cmap.getConceptRefs();
					while (concepts.hasMoreElements()) {
						Concept concept = (Concept) concepts.nextElement();
						// The defining concept is matched by computed URI, so both maps must
						// resolve the prefix to the same namespace.
						if (ontTypeNodeURI.equals(getURIForNode(concept))) {
							boolean foundOntOps = false;
							final Enumeration outRefs = concept
									.getOutgoingConnectionRefs();
							while (outRefs.hasMoreElements()) {
								final Connection conn2 = (Connection) outRefs
										.nextElement();
								final String linkName = conn2
										.getSecondNodeRef().getLabel();
								// Link nodes labelled "are", in any letter case, are skipped;
								// every other link node names an operation, and its URI becomes
								// the key.
								if (!linkName.equalsIgnoreCase("are")) {
									final String ontOp = getURIForNode(conn2
											.getSecondNodeRef());

									final Enumeration ontOpRefs = conn2
											.getSecondNodeRef()
											.getOutgoingConnectionRefs();
									while (ontOpRefs.hasMoreElements()) {
										final Node ontOpClass = ((Connection) ontOpRefs
												.nextElement()).getSecondNodeRef();
										final Enumeration classRefs = ontOpClass
												.getOutgoingConnectionRefs();
										// A target with outgoing links is followed through its
										// first link only, recording each node reached; otherwise
										// the target itself is recorded. Example: op to class C
										// with no links gives op to C; C linked to I1 and I2 gives
										// op to I1 and op2 to I2.
										if (classRefs.hasMoreElements()) {
											final Connection isDefAsConn = (Connection) ontOpClass
													.getOutgoingConnectionRefs()
													.nextElement();
											final Enumeration instanceConns = isDefAsConn
													.getSecondNodeRef()
													.getOutgoingConnectionRefs();
											while (instanceConns
													.hasMoreElements()) {
												Node instance = ((Connection) instanceConns
														.nextElement())
														.getSecondNodeRef();
												putWithDuplicateKeys(
														ontOperations, ontOp,
														getURIForNode(instance));
											}
										} else {
											putWithDuplicateKeys(ontOperations,
												ontOp,
												getURIForNode(ontOpClass));
										}
									}
									foundOntOps = true;
								}
							}
							// The concept scan stops once a defining concept yields operations; a
							// match whose only links are "are" lets the scan continue to later
							// concepts.
							if (foundOntOps) {
								break;
							}
						}
					}
				} catch (Exception xcp) {
					// A failure on one type is logged and the loop moves on, so files are still
					// written from whatever was collected.
					System.err
							.println("Error getting ontological operations for "
									+ ontTypeNode.getLabel());
					xcp.printStackTrace();
				}
			}
		}

		//write the bootstrap file
		try {
			// All three outputs share the collected data; an IOException while writing the .cfg
			// file skips the client and schema files for this individual.
			writeBootFile(getURIForNode(individual), ontTypes, ontOperations,
				domains, path);
			writeJavaClientFile(getURIForNode(individual), ontTypes, ontOperations,
					domains, path);
			// Reset for each individual, so a schema is written once per individual that needs it,
			// even when an earlier individual already wrote it.
			generatedXMLSchemas = new HashSet();
			writeXMLSchemas(ontOperations, path, cm);
		} catch (IOException ioXcp) {
			ioXcp.printStackTrace();
		}
	}

	private String chooseOutputPath(Component parent) {
		//prompt for path to save to
		final JFileChooser chooser = new JFileChooser(_outputPath);
		chooser.setDialogTitle("Please select a folder for the bootstrap files");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		final int result = chooser.showSaveDialog(parent);

		// Only an approved choice updates the remembered folder; cancelling leaves it unchanged
		// and returns null.
		if (result == JFileChooser.APPROVE_OPTION) {
			_outputPath = chooser.getSelectedFile().getPath();
			return _outputPath;
		}
		
		return null;
	}

	private void writeXMLSchemas(HashMap ontOperations, String path, ConceptMap cm) throws IOException {
	    // The side panel comes from the map's transient data; when it is absent, myLintPellet
	    // stays null and the property step below is skipped.
	    NameSpaceSidePanel nssp = (NameSpaceSidePanel) cm.getTrans("nssp");
	    LintPellet myLintPellet = null;
	    if (nssp != null) {
		    myLintPellet = nssp.getOntologyContentsManager().getLintPellet();
	    }
	    
		// Iterates the values, which are type URIs, so a type reached through several operation
		// keys comes up more than once and is filtered by generatedXMLSchemas.
		Iterator ontTypesIT = ontOperations.values().iterator();
		while (ontTypesIT.hasNext()) {
			String currentOntType = (String) ontTypesIT.next();
			String currentOntTypeName = JenaListCellRenderer.getShortName(currentOntType);
			// "%20" becomes "_" and parentheses are removed, e.g. "Track%20Report(v2)" becomes
			// "Track_Reportv2"; writeJavaClientFile cleans names the same way, so file names and
			// channel names match.
			currentOntTypeName = currentOntTypeName.replaceAll("%20","_");
			currentOntTypeName = currentOntTypeName.replaceAll("\\(","");
			currentOntTypeName = currentOntTypeName.replaceAll("\\)","");
			if (generatedXMLSchemas.contains(currentOntType)) continue;
			
			//prepare output file
			String filename = path + File.separator + myXMLSchemaNamespace + "." + currentOntTypeName + ".xsd";
			FileOutputStream fos = new FileOutputStream(filename);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
	
			writer.write("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\">"); writer.newLine();
			writer.write("    <xsd:annotation>");  writer.newLine();
			writer.write("        <xsd:documentation xml:lang=\"en\">");  writer.newLine();
			writer.write("            Originated from ontology class: "); writer.newLine();
			// Only ampersands are escaped before the URI is placed in the documentation text.
			writer.write("                " + currentOntType.replace("&", "&amp;"));  writer.newLine();
			writer.write("        </xsd:documentation>");  writer.newLine();
			writer.write("    </xsd:annotation>");  writer.newLine();
			// The top-level element "<Name>metadata" wraps one child, "<Name>Object", whose
			// complex type is declared next.
			writer.write("    <xsd:element name=\"" + currentOntTypeName + "metadata\">"); writer.newLine();
			writer.write("        <xsd:complexType>"); writer.newLine();
			writer.write("            <xsd:sequence>"); writer.newLine();
			writer.write("                <xsd:element name=\"" + currentOntTypeName + "Object\" type=\"" + currentOntTypeName + "Object\"/>"); writer.newLine();
			writer.write("            </xsd:sequence>"); writer.newLine();
			writer.write("        </xsd:complexType>"); writer.newLine();
			writer.write("    </xsd:element>"); writer.newLine();
			writer.write("    <xsd:complexType name=\"" + currentOntTypeName + "Object\">"); writer.newLine();
			writer.write("        <xsd:sequence>"); writer.newLine();

			if (myLintPellet != null) {
				Set currentOntTypeProperties = myLintPellet.getProperties(currentOntType);
				Iterator currentOntTypePropertiesIT = currentOntTypeProperties.iterator();
				while (currentOntTypePropertiesIT.hasNext()) {
					currentOntTypePropertiesIT.next();
				}
			}
			writer.write("        </xsd:sequence>");  writer.newLine();
			writer.write("    </xsd:complexType>");  writer.newLine();
			writer.write("</xsd:schema>");  writer.newLine();
			// Closing the buffered writer flushes pending text and closes the wrapped stream.
			writer.close();
			fos.close();
			// The type is recorded only after its file is complete, so a write that throws leaves
			// it eligible to be written again.
			generatedXMLSchemas.add(currentOntType);
		}
	}
	
	private void writeBootFile(String uri, HashSet ontTypes,
			HashMap ontOperations, List domains, String path)
			throws IOException {
		//prepare output file
		String filename = path + File.separator
				+ JenaListCellRenderer.getShortName(uri) + ".cfg";
		// File name is the individual's short name plus ".cfg"; FileOutputStream truncates any
		// earlier file of that name.
		FileOutputStream fos = new FileOutputStream(filename);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));

		//write the file
		writer.write("(java-agent-services"); writer.newLine();
		writer.write("    (key-prefix javax.agent.service)"); writer.newLine();
		writer.write("    (agent-configuration"); writer.newLine();
		writer.write("        (id " + uri + ")"); writer.newLine();
		writer.write("        (domains"); writer.newLine();
		Iterator it = domains.iterator();

		int domainIndex = 1;
		while (it.hasNext()) {
			writer.write("            (" + it.next() + " "
					+ domainIndex + ")"); writer.newLine();
			domainIndex++;
		}
		writer.write("        )"); writer.newLine();
		writer.write("        (ontological-types"); writer.newLine();

		it = ontTypes.iterator();
		int typeIndex = 1;
		// HashSet order is unspecified, so the same types may be numbered differently between
		// runs.
		while (it.hasNext()) {
			writer.write("            (" + it.next() + " "
					+ typeIndex + ")"); writer.newLine();
			typeIndex++;
		}
		writer.write("        )"); writer.newLine();
		writer.write("        (OntologicalOperations"); writer.newLine();

		it = ontOperations.keySet().iterator();
		// Operations are written as "(key type)" pairs with no index; numbered keys such as "op2"
		// appear as separate entries.
		while (it.hasNext()) {
			final String key = (String) it.next();
			writer.write("            (" + key + " "
					+ ontOperations.get(key) + ")"); writer.newLine();
		}
		writer.write("        )"); writer.newLine();
		writer.write("    )"); writer.newLine();
		writer.write(")"); writer.newLine();
		writer.close();
		fos.close();
	}

	private void writeJavaClientFile(String uri, final HashSet ontTypes, final HashMap ontOperations, final List domains, String path) throws IOException {
		// Root package; the final segment is taken from the first domain.
		final String myNamespace = "coi.jbi";
		// For example a short name "Radar%20Unit" gives class Radar_UnitClient; the file below
		// uses the same name, as Java requires for a public class.
		String myGeneratedClassName = JenaListCellRenderer.getShortName(uri);
		myGeneratedClassName += "Client";
		myGeneratedClassName = myGeneratedClassName.replaceAll("%20","_");
		myGeneratedClassName = myGeneratedClassName.replaceAll("\\(","");
		myGeneratedClassName = myGeneratedClassName.replaceAll("\\)","");

		String myLastNamespacePart = null;
		// Hyphens are also stripped here, e.g. "east-zone" gives package coi.jbi.eastzone; with no
		// domains, or an empty result, the segment is "demo".
		if (! domains.isEmpty()) {
			myLastNamespacePart = (String) domains.toArray()[0];
			myLastNamespacePart = JenaListCellRenderer.getShortName(myLastNamespacePart);
			myLastNamespacePart = myLastNamespacePart.replaceAll("%20","_");
			myLastNamespacePart = myLastNamespacePart.replaceAll("\\(","");
			myLastNamespacePart = myLastNamespacePart.replaceAll("\\)","");
			myLastNamespacePart = myLastNamespacePart.replace("-","");
		}
		if (myLastNamespacePart == null) myLastNamespacePart = "demo"; 
		if (myLastNamespacePart.equals("")) myLastNamespacePart = "demo"; 
		
		//prepare output file
		final String filename = path + File.separator + myGeneratedClassName + ".java";
		final FileOutputStream fos = new FileOutputStream(filename);
		final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
 
		//write the file
		writer.write("package " + myNamespace + "." + myLastNamespacePart + ";"); writer.newLine(); writer.newLine();
		writer.write("import java.util.Map;"); writer.newLine();
		writer.write("import java.util.HashMap;"); writer.newLine();
		writer.write("import kaos.core.csi.OntInstanceDescriptionImpl;"); writer.newLine();
		writer.write("import kaos.core.csi.OntPropertyDescription;"); writer.newLine();
		writer.write("import kaos.core.csi.OntPropertyDescriptionImpl;"); writer.newLine();
		writer.write("import kaos.ontology.util.OntModelUtils;"); writer.newLine();
		writer.newLine();
		writer.write("import org.infospherics.jbi.client.InfoObject;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.PublisherSequence;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.SubscriberSequence;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.ConnectionException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.InvalidAttributeXMLException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.InvalidPredicateException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.PermissionDeniedException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.PlatformFailureException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.PredicateLanguageException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.SequenceStateException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.UnknownAttributeException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.UnrecognizedObjectTypeException;"); writer.newLine();
		writer.write("import org.infospherics.jbi.client.exception.UnsupportedVersionException;"); writer.newLine();

		writer.newLine(); writer.write("import com.hp.hpl.jena.shared.PrefixMapping;"); writer.newLine();
		writer.newLine(); writer.write("import coi.jbi.interceptors.JBIBaseClient;"); writer.newLine();
		writer.newLine(); writer.write("import org.infospherics.jbi.client.ObjectAvailableCallback;"); writer.newLine(); writer.newLine();

		writer.write("public class " + myGeneratedClassName + " extends JBIBaseClient"); writer.newLine();
		writer.write("{"); writer.newLine();
		// One field per operation key: keys containing "isProducing" get a publisher field named
		// "<Type>Pub", and all others get a subscriber field "<Type>Sub".
		final Iterator ontOperationsIT = ontOperations.keySet().iterator();
		while (ontOperationsIT.hasNext()) {
			final String key = (String) ontOperationsIT.next();
			String myTypeName = JenaListCellRenderer.getShortName((String) ontOperations.get(key));
			myTypeName = myTypeName.replaceAll("%20","_");
			myTypeName = myTypeName.replaceAll("\\(","");
			myTypeName = myTypeName.replaceAll("\\)","");
			if (key.contains("isProducing")) {
				writer.write("    protected PublisherSequence " + myTypeName + "Pub = null;"); writer.newLine();
			}
			else {
				writer.write("    protected SubscriberSequence " + myTypeName + "Sub = null;"); writer.newLine();
			}
		}
		writer.newLine(); 
						
		writer.write("    public " + myGeneratedClassName + "()"); writer.newLine();
		writer.write("    {"); writer.newLine();
		writer.write("        super();"); writer.newLine();
		writer.write("    }"); writer.newLine(); writer.newLine();
		writer.write("    public void initCommunications() throws UnrecognizedObjectTypeException, PermissionDeniedException, PlatformFailureException, SequenceStateException,"); writer.newLine();
		writer.write("        UnsupportedVersionException, InvalidPredicateException, PredicateLanguageException, ConnectionException"); writer.newLine();
		writer.write("    {"); writer.newLine();
		// Walks the same unchanged map again to fill those fields in initCommunications, using the
		// same name cleaning so the names match the declarations.
		final Iterator ontOperationsIT1 = ontOperations.keySet().iterator();
		while (ontOperationsIT1.hasNext()) {
			final String key = (String) ontOperationsIT1.next();
			String myTypeName = JenaListCellRenderer.getShortName((String) ontOperations.get(key));
			myTypeName = myTypeName.replaceAll("%20","_");
			myTypeName = myTypeName.replaceAll("\\(","");
			myTypeName = myTypeName.replaceAll("\\)","");
			String mySequenceName;
			if (key.contains("isProducing")) {
				mySequenceName = myTypeName + "Pub";
				// The channel name is the schema prefix plus the type name, as in writeXMLSchemas'
				// file names, with the version fixed at "1.0".
				writer.write("        " + mySequenceName + " = initPublisherChannel(\"" + myXMLSchemaNamespace + "." + myTypeName + "\", \"1.0\");"); writer.newLine();
				writer.write("        " + mySequenceName + ".activateSequence();"); writer.newLine();
				writer.newLine();
			}
			else {
				mySequenceName = myTypeName + "Sub";
				// Subscribers also get a callback object of a class named "<Type>Callback", set
				// before the sequence is activated.
				writer.write("        " + mySequenceName + " = initSubscriberChannel(\"" + myXMLSchemaNamespace + "." + myTypeName + "\", \"1.0\", null);"); writer.newLine();
				writer.write("        ObjectAvailableCallback my" + myTypeName + "Callback" + " = new " + myTypeName + "Callback();"); writer.newLine();
				writer.write("        " + mySequenceName + ".setSequenceCallback(my" + myTypeName + "Callback);"); writer.newLine();
				writer.write("        " + mySequenceName + ".activateSequence();"); writer.newLine();
				writer.newLine();
			}
		}
		writer.write("    }"); writer.newLine();
		writer.write("}"); writer.newLine();
		writer.close();
		fos.close();
	}

	private void putWithDuplicateKeys(HashMap map, String key, String value) {
		String newKey = key;
		int i = 2;
		// Probes key, key2, key3 and so on until one is free, returning early if a probed key
		// already holds this value. Example: with op mapped to A and op2 to B, putting (op, C)
		// stores op3 to C, and putting (op, B) stops at op2.
		while (map.containsKey(newKey)) {
			if (map.get(newKey).equals(value)) {
				return;
			}
			newKey = key + i;
			i++;
		}
		map.put(newKey, value);
	}

	private String getURIForNode(Node node) {
		String uri = null;
		final String label = node.getLabel();
		// Splits at the first colon only when it is not the first character: "ex:Radar" gives
		// prefix "ex" and name "Radar", while "Radar" or ":Radar" keep the whole label with the
		// empty prefix key.
		final int idx = label.indexOf(':');
		String nsKey = "";
		String name = label;

		if (idx > 0) {
			nsKey = label.substring(0, idx);
			name = label.substring(idx + 1);
		}

		// The namespace table comes from the node's own map, so the same label can resolve
		// differently in another map; a missing table or prefix entry returns null.
		final ExtHashtable namespaces = (ExtHashtable) node.getConceptMapRef()
				.get("<namespace>");
		if (namespaces != null) {
			final String namespace = (String) namespaces.get(nsKey);
			if (namespace != null) {
				// The namespace string is joined directly to the name, with no separator added.
				uri = namespace + name;
			}
		}

		return uri;
	}

	private Vector getDomainsForActorMap(ResourceInfo resourceInfo) {
		final Vector domains = new Vector();
		final String existingName = resourceInfo.getResourceName();
		// Only maps whose name ends in "Actor" look for domains: "SensorActor" drops its last five
		// characters and looks for a sibling resource named "Sensor"; other names return an empty
		// list.
		if (existingName.endsWith("Actor")) {
			final String nameToFind = existingName.substring(0,
					existingName.length() - 5);
			final FolderFetcher ff = new FolderFetcher(_core, this);
			try {
				// Lists the resources in the same server and project as the actor map.
				final Vector toc = ff.getFolderTOC(resourceInfo
						.getCachedServerId(), resourceInfo
						.getCachedProjectId(), "guest", "guest", null);
				for (Iterator it = toc.iterator(); it.hasNext();) {
					final ResourceInfo ri = (ResourceInfo) it.next();
					// The first resource with exactly that name and a cmap MIME major type wins;
					// its individuals become the domains in map order, and the break ends the
					// search.
					if (ri.getResourceName().equals(nameToFind)
							&& ri.getResourceMIMETypeRef().getMajorType()
									.equals("x-cmap")) {
						final ResourceReader rr = ff.getResourceReader(ri
								.getCachedServerId(), ri.getCachedProjectId(),
								ri.getResourceId());
						final ConceptMap cmap = (ConceptMap) rr
								.readResource();

						for (final Enumeration concepts = cmap.getConceptRefs(); concepts
								.hasMoreElements();) {
							final Concept c = (Concept) concepts.nextElement();
							if (isIndividual(c)) {
								// A domain individual whose prefix cannot be resolved adds null to
								// the list.
								domains.add(getURIForNode(c));
							}
						}
						break;
					}
				}
			} catch (Exception xcp) {
				// Any fetch or read failure is printed, and the domains collected so far are
				// returned.
				xcp.printStackTrace();
			}
		}
		return domains;
	}

	public void handleConceptPopupOpenEvts(final PopupOpeningEvt poe) {
		final CMapComponent cmc = (CMapComponent) poe._corePopup
				.getPopupComponent();
		try {
			final GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
			gcm.getConceptMapRef();
			// The vote is always true, so both entries are enabled whenever either popup opens and
			// the map lookup succeeds; an exception in the lookup skips both votes.
			final boolean isActor = true;
			poe._corePopup.setMenuItemEnableVote(this, "KAoS", isActor);
			poe._corePopup.setMenuItemEnableVote(this, "KAoS/bs/genbsfile",
					isActor);
		} catch (Exception xcp) {
			xcp.printStackTrace();
		}

	}

	/**
	 * Last approved folder, kept across runs as the chooser's starting directory.
	 */
	private String _outputPath = null;
	/**
	 * Type URIs already written as schemas for the current individual;
	 * generateBootstrapForIndividual replaces the set each time.
	 */
	private Set generatedXMLSchemas = new HashSet();
	/**
	 * Prefix shared by schema file names and client channel names; changing it changes both
	 * together.
	 */
	private String myXMLSchemaNamespace = "coi.jbi";

	/**
	 * Set by initialize and used for all registrations and resource fetches.
	 */
	Core _core;
	/**
	 * Static reference to the instance most recently initialized.
	 */
	static BootstrapMod _this;
} // end of BootstrapMod
