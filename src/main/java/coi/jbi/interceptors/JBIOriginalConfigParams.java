/*
 * Reads an XML client configuration file into one ClientProperties object held in a static field.
 * A static initializer chooses the file path from system properties. constructJBIProperties parses
 * the file and reads values through dom4j XPath lookups. Discovery, administration, proliferator
 * and configurator entries are optional. The trust store, the security class and six CAPI
 * implementation entries are required in a fixed order, and the first one missing throws
 * PlatformFailureException. getClientProperties builds the object on first use and then applies it
 * with setAsProperties.
 */
package coi.jbi.interceptors;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import mil.af.rl.im.capi.client.core.exceptions.ReceptorAlreadyRegisteredException;
import mil.af.rl.im.capi.client.core.impl.ReceptorConfigDAO;
import mil.af.rl.im.capi.client.impl.util.ClientProperties;
import mil.af.rl.im.capi.client.util.Logger;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.infospherics.jbi.client.exception.PlatformFailureException;

public class JBIOriginalConfigParams {

	/**
	 * This is the JVM's own system Properties object; the file separator and both path properties
	 * are read from it.
	 */
	private static Properties props = System.getProperties();
	
	private static final String rootElem = "client_properties";	
	private static final String jndiPropElem = "jndi_properties";
	private static final String secPropElem = "security_properties";
	private static final String capiPropElem = "capi_properties";
	private static final String simPropElem = "simplified_properties";
	private static final String endPointElem = "end.point";
	private static final String simEndPointElem = "simplified_endpoint";
	private static final String simIPElem = "sim_ip";
	private static final String administrationPropElem= "admin_properties";

	
	private static final String xpathSeparator = "/";
	private static final String fileSeparator = props.getProperty("file.separator");

	private static final String fileName = "clientOriginal.properties";
	private static final String configPropName = "jbi.client.properties.file";
	private static final String configPropDir = "jbi.client.properties.dir";
	
	private static String filePath = fileName;
	private static ClientProperties client = null;
	
	private static String connectionLevel = xpathSeparator + "connection";
	private static String subscriberLevel = xpathSeparator + "subscriber";
	
	/**
	 * The properties are built lazily on first call. If construction throws, nothing is kept and
	 * the failure is thrown as a PlatformFailureException; a later call tries again.
	 */
	public static ClientProperties getClientProperties(){
		if(client == null){
			try {
				constructJBIProperties();
			} catch (Exception e) {
				e.printStackTrace();
				client = null;
				throw new PlatformFailureException(e.getMessage(), e);
			}
			// setAsProperties runs only after a build succeeds, and only on the call that did the
			// build.
			client.setAsProperties();
		}
		return client;
	}
	
	static {
		// Static fields are set in textual order, so fileSeparator is ready here. For example, dir
		// "/etc/jbi" with no file property gives "/etc/jbi" + separator +
		// "clientOriginal.properties". With neither property set, the relative name
		// "clientOriginal.properties" is resolved against the working directory.
		String name = props.getProperty(configPropName);
		String dir = props.getProperty(configPropDir);
		if (dir == null)
			dir = "";
		else
			dir = dir + fileSeparator;
		if (name == null)
			filePath = dir + fileName;
		else
			filePath = dir + name;
	}
	
	@SuppressWarnings("unused")
	public static void constructJBIProperties() throws Exception{
		SAXReader reader = new SAXReader();
		// Do not resolve external entities in the configuration file
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A missing file is an error, and so is a file that fails to parse.
		File config = new File(filePath);
		if(!config.exists())
			throw new Exception("The " + config.getName() + " at absolute path "
					+ config.getAbsolutePath() + "does not exhist!");		
		
		Document doc = null;
		Node node = null;
		try {
			// A parse failure is logged and rethrown as PlatformFailureException that carries the
			// parser's message.
			doc = reader.read(config);
		} catch (Exception e) {
			Logger.log("Problem encountered with the client.properties file that has been provided!\n" +
					e.getMessage(), true, true, 0);
			throw new PlatformFailureException(e.getMessage(), e);
		}
		
		String jndiPath = xpathSeparator + rootElem + xpathSeparator +
						  endPointElem + xpathSeparator +
						  jndiPropElem + xpathSeparator;
		// client is assigned before any required entry is checked. A later throw therefore leaves
		// a partly filled object in the static field, which a direct caller such as main can still
		// see.
		client = new ClientProperties();
		String capiPath = xpathSeparator + rootElem + xpathSeparator +
		  					capiPropElem + xpathSeparator;
		String simPath = xpathSeparator + rootElem + xpathSeparator +
						simPropElem + xpathSeparator;
		String simEndpointPath = xpathSeparator + rootElem + xpathSeparator +
								endPointElem + "s" + xpathSeparator +
								endPointElem + xpathSeparator + 
								simEndPointElem + xpathSeparator + simIPElem;
		
		// importexportPath and instrumentationPath are the same path,
		// "/client_properties/admin_properties/"; they differ only in the child element added
		// later.
		String importexportPath = xpathSeparator + rootElem + xpathSeparator + administrationPropElem + xpathSeparator;
		String instrumentationPath = xpathSeparator + rootElem + xpathSeparator + administrationPropElem + xpathSeparator;
		
		// Example result: "/client_properties/end.points/end.point/discovery/"; each discovery
		// child is appended to it.
		String discoPath = xpathSeparator + rootElem + xpathSeparator +
						  endPointElem + "s" + xpathSeparator +
						  endPointElem + xpathSeparator +
						  "discovery" + xpathSeparator;
		
		/* using xpathSearch for node, and value */
		/* discovery properties */
		node = doc.selectSingleNode(discoPath + "domain");
		// Each discovery entry is optional; when the node is absent, its setter is simply not
		// called.
		if (node != null){
			String discoDomain = node.getStringValue();
			client.setDomain(discoDomain);
		}
		
		node = doc.selectSingleNode(discoPath + "technology");
		if (node != null){
			String capiTechnology = node.getStringValue();
			client.setTechnology(capiTechnology);
		}
		
		node = doc.selectSingleNode(discoPath + "inquiryURI");
		if (node != null){
			String discoQueryURI = node.getStringValue();
			client.setInquiryURI(discoQueryURI);
		}
		
		node = doc.selectSingleNode(discoPath + "publishURI");
		if (node != null){
			String discoPublishURI = node.getStringValue();
			client.setPublishURI(discoPublishURI);
		}
		
		node = doc.selectSingleNode(discoPath + "keystore");
		if (node != null){
			String discoKeystore = node.getStringValue();
			client.setKeystore(discoKeystore);
		}
		
		
		String securityPath = xpathSeparator + rootElem + xpathSeparator +
								secPropElem + xpathSeparator;
		// Dots are ordinary name characters in XPath, so this selects an element literally named
		// javax.net.ssl.trustStore under security_properties.
		node = doc.selectSingleNode(securityPath + 
										  "javax.net.ssl.trustStore");
		if (node != null){
			String certificateFileName = node.getStringValue();
			File certFile = new File(certificateFileName);
			// A relative trust store name is checked against the working directory, and the file
			// must exist before the name is stored.
			if(!certFile.exists())
				throw new PlatformFailureException("Problem finding " + 
						certificateFileName + ". The Certificate file specified: "
						+ certificateFileName + " does not exist!");
			client.setNameTrustStore(node.getStringValue());
			
			// From here each required lookup sits inside the success branch of the one before it.
			// Its matching else at the end throws with the missing path. The order is auth class,
			// connection manager, connection, subscription, publication, query, then mdr.
			node = doc.selectSingleNode(securityPath +
											  "auth_properties"+".implementation."+"class");
			if (node != null){
				client.setNameSecImplClass(node.getStringValue());
				
				// connection.manager is its own element, a sibling of the connection element read
				// next, not a child of it.
				node = doc.selectSingleNode(capiPath + 
												  "capi.implementation" + xpathSeparator +
												  "connections" + xpathSeparator +
												  "connection" + "."+"manager");
				if (node != null){
					client.setNameCapiConnectionManagerImpl(node.getStringValue());
					node = doc.selectSingleNode(capiPath + 
							  "capi.implementation" + xpathSeparator +
							  "connections" + xpathSeparator +
							  "connection");
					if (node != null){
						client.setNameCapiConnectionImpl(node.getStringValue());
						
						node = doc.selectSingleNode(capiPath + 
								  "capi.implementation" + xpathSeparator +
								  "sequences" + xpathSeparator +
								  "subscription");
						if (node != null){
							client.setNameCapiSubscriberImpl(node.getStringValue());
							
							node = doc.selectSingleNode(capiPath + 
									  "capi.implementation" + xpathSeparator +
									  "sequences" + xpathSeparator +
									  "publication");
							if (node != null){
								client.setNameCapiPublisherImpl(node.getStringValue());
								
								node = doc.selectSingleNode(capiPath + 
										  "capi.implementation" + xpathSeparator +
										  "sequences" + xpathSeparator +
										  "query");
								if (node != null){
									client.setNameCapiQueryImpl(node.getStringValue());
									
									node = doc.selectSingleNode(capiPath + 
											  "capi.implementation" + xpathSeparator +
											  "repositories" + xpathSeparator +
											  "mdr");
									if (node != null){
										client.setNameCapiMDRImpl(node.getStringValue());

										// Both administration entries are optional and are read
										// only once every required entry is present.
										node = doc.selectSingleNode(importexportPath + 
																		  "admin.implementation" + xpathSeparator +
																		  "importexport");
										if (node != null){
											client.setNameAdminImportExportImpl(node.getStringValue());
										}
										
										node = doc.selectSingleNode(instrumentationPath + 
																		  "admin.implementation" + xpathSeparator +
																		  "instrumentation");
										if (node != null){
											client.setNameAdminInstrumentationImpl(node.getStringValue());
										}

										
										//register receptors
										List nodes = doc.selectNodes(capiPath +	"capi.receptors" + xpathSeparator +	"receptor");
										for (Iterator nodeIterator = nodes.iterator(); nodeIterator.hasNext();){
											Node currentNode = (Node) nodeIterator.next();
											ReceptorConfigDAO rcdao = new ReceptorConfigDAO(
												currentNode.selectSingleNode("event.type").getStringValue(),
												currentNode.selectSingleNode("scope").getStringValue(),
												currentNode.selectSingleNode("implementation.class").getStringValue(),
												currentNode.selectSingleNode("properties").asXML());
											try {
												// If a receptor is already registered, the whole
												// build fails with PlatformFailureException.
												client.getCapiReceptorManager().registerReceptor(rcdao);
											} catch (ReceptorAlreadyRegisteredException e) {
												throw new PlatformFailureException(e.getMessage(), e);
											}
											
										}

										
																		  
								//proliferators
										node = doc.selectSingleNode(capiPath + "capi.proliferators" 
												+ connectionLevel);
										if(node!=null)
											client.setNameCapiConnectionProlif(node.getStringValue());
										node = doc.selectSingleNode(capiPath + "capi.proliferators" + 
												subscriberLevel);
										if(node!=null)
											client.setNameCapiSubscriberProlif(node.getStringValue());
								//configurators
										node = doc.selectSingleNode(capiPath + "capi.configurators" + 
												connectionLevel);
										if(node!=null)
											client.setNameCapiConnectionConf(node.getStringValue());
										node = doc.selectSingleNode(capiPath + "capi.configurators" + 
												subscriberLevel);
										if(node!=null)
											client.setNameCapiSubscriberConf(node.getStringValue());
									}
									else
										throw new PlatformFailureException("Problem finding " + 
												capiPath + "capi.implementation" + xpathSeparator +
												  "repositories" + xpathSeparator +
												  "mdr" + " within client.properties!");
								}
								else
									throw new PlatformFailureException("Problem finding " + 
											capiPath + "capi.implementation" + xpathSeparator +
											  "sequences" + xpathSeparator +
											  "query" + " within client.properties!");
							}
							else
								throw new PlatformFailureException("Problem finding " + 
										capiPath + "capi.implementation" + xpathSeparator +
										  "sequences" + xpathSeparator +
										  "publication" + " within client.properties!");
						}
						else
							throw new PlatformFailureException("Problem finding " + 
									capiPath + "capi.implementation" + xpathSeparator +
									  "sequences" + xpathSeparator +
									  "subscription" + " within client.properties!");
					}
					else
						throw new PlatformFailureException("Problem finding " + 
								  capiPath + "capi.implementation" + xpathSeparator +
								  "connections" + xpathSeparator +
								  "connection" + " within client.properties!");
				}
				else
					throw new PlatformFailureException("Problem finding " + 
							capiPath + "capi.implementation" + xpathSeparator +
							  "connections" + xpathSeparator +
							  "connection" + "."+"manager" + " within client.properties!");
			}
			else
				throw new PlatformFailureException("Problem finding " + 
						securityPath + "auth_properties"+".implementation."+"class"
						+ " within client.properties!");
		}
		else
			throw new PlatformFailureException("Problem finding " + 
					securityPath + "javax.net.ssl.trustStore" + " within client.properties!");
	}
	
	
	public static void main(String[] args) {
		JBIOriginalConfigParams config;
		// constructJBIProperties is static, so the instance has no effect. setAsProperties is
		// never called here, so the system properties stay unchanged.
		config = new JBIOriginalConfigParams();
		try {
			config.constructJBIProperties();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		// If the file was missing, client is still null here and nothing more is printed.
		if (client != null)
			System.out.println( client.toString() + "\n\n");
	}

}
