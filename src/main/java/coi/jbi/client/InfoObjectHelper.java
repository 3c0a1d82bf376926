package coi.jbi.client;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.exception.ObjectUnavailableException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.TimeoutException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.xml.sax.SAXException;

/**
 * Helper class to simplify reading elements of MetaData and Extended
 * MetaData in an InfoObject.
 */
public class InfoObjectHelper {
	
	/**
	 * Parsed once at construction. All getters read from these fields afterwards.
	 */
	private InfoObject _infoObj = null;
	private Document _metaDoc = null;
	private Document _extMetaDoc = null;
	
	/**
	 * The prefix-to-URI map given to every XPath query. Prefixes that are not listed here cannot
	 * be resolved in an expression.
	 */
	private HashMap _namespaces = null;
	private String _extMetadataXML = null;
	private String _metadataXML = null;
	
	//The imNameSpace is used to qualify the elements of the Extended Meta Object
	//published by an IM.
	public static final String imNamespacePrefix = "im";
	public static final String sysNamespacePrefix = "sys";
	public static final String xsiNamespacePrefix = "xsi";
	public static final String imNamespaceURI = "http://jbischemas.rl.af.mil/schemas/im";
	public static final String sysNamespaceURI = "http://jbischemas.rl.af.mil/schemas/sys";
	public static final String xsiNamespaceURI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String rdfNamespacePrefix = "rdf";
	public static final String rdfNamespaceURI = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public static final String rdfsNamespacePrefix = "rdfs";
	public static final String rdfsNamespaceURI = "http://www.w3.org/2000/01/rdf-schema#";
	public static final String owlNamespacePrefix = "owl";
	public static final String owlNamespaceURI = "http://www.w3.org/2002/07/owl#";
	public static final String damlNamespacePrefix = "daml";
	public static final String damlNamespaceURI = "http://www.daml.org/2001/03/daml+oil#";
	
	//Defines the location within an Extended MetaData document for various IM Properties.
	//(note these are XPaths just for the IM made Elements). They are used for
	//reading values with this class.

	public static final String xpathName = "//" + imNamespacePrefix + ":Name";
	public static final String xpathMajorVersion = "//" + imNamespacePrefix + ":MajorVersion";
	public static final String xpathMinorVersion = "//" + imNamespacePrefix + ":MinorVersion";
	public static final String xpathPublicationTime = "//" + imNamespacePrefix + ":PublicationTime";
	public static final String xpathInfoObjectID = "//" + imNamespacePrefix + ":InfoObjectID";
	public static final String xpathPublisherID = "//" + imNamespacePrefix + ":PublisherID";
	public static final String xpathPlatformID = "//" + imNamespacePrefix + ":PlatformID";

	/**
	 * Constructor.
	 * @param infoObj The InfoObject to help
	 * @throws ObjectUnavailableException
	 * @throws PlatformFailureException
	 * @throws TimeoutException
	 * @throws UnimplementedException
	 * @throws DocumentException
	 */
	public InfoObjectHelper(InfoObject infoObj)
	   throws  ObjectUnavailableException, PlatformFailureException, TimeoutException, UnimplementedException, DocumentException {
		_infoObj = infoObj;
		_namespaces = new HashMap();
		_namespaces.put(xsiNamespacePrefix,xsiNamespaceURI);
		_namespaces.put(imNamespacePrefix,imNamespaceURI);
		_namespaces.put(sysNamespacePrefix,sysNamespaceURI);
		// These prefixes are used as they stand. The URIs contain "&partName=", which the escaping
		// below deals with when it appears in the metadata text.
		_namespaces.put("n2","http://norma.ihmc.us:8082/servlet/SBReadResourceServlet?rid=1166110976546_1424443183_1197&partName=owl#");
		_namespaces.put("n1","http://norma.ihmc.us:8082/servlet/SBReadResourceServlet?rid=1165296213152_1891451068_1506&partName=owl#");
		
		_metadataXML = infoObj.getMetadata();
		// A bare "&" in the metadata makes the XML malformed, so it is escaped to "&amp;partName="
		// before parsing.
		_metadataXML  = _metadataXML.replaceAll("&partName=","&amp;partName=");
		// Undoes double escaping. Example: text that already held "&amp;partName=" becomes
		// "&amp;amp;partName=" after the previous line and returns to "&amp;partName=" here.
		_metadataXML  = _metadataXML.replaceAll("&amp;amp;","&amp;");
		// The escaped text is also what getMetadata() returns, not the raw string.
		_metaDoc = parseXml(_metadataXML);
		
		// A null metadata string would throw NullPointerException at replaceAll.
		_extMetadataXML = infoObj.getExtendedMetadata();
		_extMetadataXML  = _extMetadataXML.replaceAll("&partName=","&amp;partName=");
		_extMetadataXML  = _extMetadataXML.replaceAll("&amp;amp;","&amp;");
		_extMetaDoc = parseXml(_extMetadataXML);
	}
	
	/**
	 * Parses XML text without resolving external entities or DTDs.
	 */
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// External entities and DTDs are turned off so that parsing never fetches outside
			// resources.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// Parser configuration failures are reported as DocumentException, the same type that
			// parse errors use.
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(xml));
	}
	
	public String getMetadata()
	{
		return _metadataXML;
	}
	
	public String getExtMetadata()
	{
		return _extMetadataXML;
	}
	
	private String getNodeValue(String xpathString, Document doc) {
		XPath xp = DocumentHelper.createXPath(xpathString);
		xp.setNamespaceURIs(_namespaces);
		// Only the first matching node is read. Null means no match.
		Node node = xp.selectSingleNode(doc);
		
		String val = null;
		if (node != null) {
			val = node.getText();
		}
		return val;
	}
	
	/**
	 * Returns the URI (namespace plus local name) of the last element
	 * directly under the root node of the metadata.
	 */
	public String getOntClassURI()
		throws ObjectUnavailableException {
		// Selects every child node of the root element, including text and whitespace nodes, so
		// the non-elements are filtered out below.
		XPath xp = DocumentHelper.createXPath("/child::node()/child::node()");
		xp.setNamespaceURIs(_namespaces);
		List nodeList = xp.selectNodes(_metaDoc);
		if ((nodeList==null) || (nodeList.size()==0)) {
			throw new ObjectUnavailableException("No OWL individuals found in metadata.");
		} else { //At least one OWL-Individual found
			DefaultElement lastElementTypeNode = null;
			Iterator iter = nodeList.iterator();
			while (iter.hasNext()) {
				Node node = (Node) iter.next();
				// if multiple root individuals are specified, just take the last one.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					lastElementTypeNode = (DefaultElement) node;
				}
			}
			
			String val = null;
			if (lastElementTypeNode != null) {
				// The URI is the namespace and local name joined without a separator, so the
				// namespace is expected to end in "#" or "/".
				val = lastElementTypeNode.getNamespaceURI()
					+ lastElementTypeNode.getName();
			}
			// This can return null when the root has children but none of them is an element.
			return val;
		}
	}
	
	/**
	 * @return Returns the type name of the InfoObject.
	 */
	public String getTypeName() {
			return _infoObj.getTypeName();
	}
	
	
	/**
	 * @return Returns the UID of the InfoObject.
	 */
	public String getUID() {
		return _infoObj.getUID();
	}
	/**
	 * @return Returns the version of the InfoObject.
	 */
	public String getVersion() {
		return _infoObj.getVersion();
	}
	/**
	 * @return Returns the payload of the InfoObject.
	 */
	public byte[] getPayload()
		   throws  ObjectUnavailableException, PlatformFailureException, TimeoutException {
		return _infoObj.getPayload();
	}
	/**
	 * @return Returns a string corresponding to the <code>/im:Name/</code> element
	 */
	public String getName() {
		return getNodeValue(xpathName, _extMetaDoc);
	}
	
	/**
	 * @return Returns a string corresponding to the <code>/im:MajorVersion/</code> element
	 */
	public String getMajorVersion() {
		return getNodeValue(xpathMajorVersion, _extMetaDoc);
	}

	/**
	 * @return Returns a string corresponding to the <code>/im:MinorVersion/</code> element
	 */
	public String getMinorVersion() {
		return getNodeValue(xpathMinorVersion, _extMetaDoc);
	}
	
	/**
	 * @return Returns a string corresponding to the <code>/im:PublicationTime/</code> element
	 */
	public String getPublicationTime() {
		return getNodeValue(xpathPublicationTime, _extMetaDoc);
	}
	
	/**
	 * @return Returns a string corresponding to the <code>/im:InfoObjectID/</code> element
	 */
	public String getInfoObjectID() {
		return getNodeValue(xpathInfoObjectID, _extMetaDoc);
	}

	/**
	 * @return Returns a string corresponding to the <code>/im:PublisherID/</code> element
	 */
	public String getPublisherID() {
		return getNodeValue(xpathPublisherID, _extMetaDoc);
	}
	
	/**
	 * @return Returns a string corresponding to the <code>/im:PlatformID/</code> element
	 */
	public String getPlatformID() {
		return getNodeValue(xpathPlatformID, _extMetaDoc);
	}

}
