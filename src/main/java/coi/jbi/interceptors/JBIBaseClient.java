/*
 * Connects a client to a JBI platform. The constructor takes the client name from the KAoS agent
 * ID and registers a shutdown hook that disconnects this instance. connect() finds a connection
 * descriptor in one of three places: the constructor argument, then a file, then a dialog. It then
 * discovers matching platforms, opens a connection to the first match, authenticates and connects.
 * initPublisherChannel and initSubscriberChannel work through the static shared connection, so
 * some instance must have connected before they are called.
 */
package coi.jbi.interceptors;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.registration.AgentConfiguration;
import kaos.core.csi.registration.Registration;

import mil.af.rl.im.capi.client.util.Logger;
import mil.af.rl.im.capi.client.util.Utils;
import mil.af.rl.im.capi.client.util.gui.ConnectionDescriptorDialog;

import org.infospherics.jbi.client.Connection;
import org.infospherics.jbi.client.ConnectionManager;
import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.InvalidPredicateException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.PredicateLanguageException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.UnrecognizedObjectTypeException;
import org.infospherics.jbi.client.exception.UnsupportedVersionException;

/**
 * Connection state is split: _connection is static and shared by every instance, while _manager,
 * _ownConnection, _clientName and _connectionDescriptor are per instance. Whichever instance
 * connects last replaces the shared connection; each instance disconnects its own.
 */
public class JBIBaseClient {
	
	/**
	 * Read once when the class loads, from the jbi.server.password system property, with a
	 * built-in default when that property is absent; connect places it in the credentials
	 * document.
	 */
	private static String JBI_SERVER_PASSWORD=System.getProperty("jbi.server.password", "CHANGE_ME");  // JBI server password
	
	protected String _clientName=null;
	protected ConnectionManager _manager=null;
	protected static Connection _connection=null;
	protected Connection _ownConnection=null;
	protected String _connectionDescriptor=null;
		
	public JBIBaseClient() {
		
		Registration registration = null;
        CSIFactory.setCurrentTransport("tcp");
        
		try {
            registration = CSIFactory.getRegistration();
            AgentConfiguration agentConfig = registration.getAgentConfiguration();
            _clientName = agentConfig.getAgentId();
            // Only the text after the first '#' is kept as the client name, so "ns#agent7" becomes
            // "agent7"; an ID without '#' is used whole.
            int endNamespace = _clientName.indexOf('#');
            if ( endNamespace >= 0 ) {
            	_clientName = _clientName.substring(endNamespace+1);
            }
		} catch ( Exception e ) {
			e.printStackTrace();
			System.out.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS Policy and other services!");
			// _clientName may still be null. A later connect() would then authenticate with a null
			// user name.
		}
		
		// Add a shutdown hook to disconnect from JBI server.
		Runtime.getRuntime().addShutdownHook( new Thread() {
			public void run() {
				disconnect();
			}
		});

	}	
	
	// Construct using a given connection descriptor
	public JBIBaseClient(String connectionDescriptor) {
		// this() runs first, so the KAoS lookup and the shutdown hook are in place before the
		// descriptor is stored.
		this();
		_connectionDescriptor=connectionDescriptor;
	}

	public void connect() throws PlatformFailureException, PermissionDeniedException, ConnectionException {
		connect(_clientName, _connectionDescriptor); 
	}
	
	private void connect(String clientName, String connectionDescriptor) throws PlatformFailureException, PermissionDeniedException, ConnectionException {
		
		String fs = System.getProperty("file.separator");
	    String clientConfigPath = System.getProperty("jbi.client.properties.dir");
		
	    // ConnectionDescriptor.xml is read from the jbi.client.properties.dir directory
		if ( connectionDescriptor == null ) {
			// The file is read only when no descriptor was given; if the read also yields null,
			// the user is asked through a dialog below.
			connectionDescriptor = Utils.readFile(clientConfigPath+fs+"ConnectionDescriptor.xml");
		}
		
		if ( connectionDescriptor == null ) {
			connectionDescriptor = getConnectionDescriptorFromDialog();
		}
		
		// A new manager is built on every connect call and replaces any earlier one held by this
		// instance.
		_manager = new mil.af.rl.im.capi.client.impl.ConnectionManager();

		// Obtain properties associated with all of the discovered platforms that match the descriptor
		String matchedPlatforms[] = _manager.getPlatforms(connectionDescriptor);

		// Announce all discovered platforms for the particular descriptor
        System.out.println("\n\nPresenting Discovered Platforms That Match Search Criteria: ");
        // When nothing matches, the process exits with status -1, so matchedPlatforms[0] below is
        // reached only when it exists.
        if ( matchedPlatforms != null && matchedPlatforms.length > 0 ) {
	        for ( int i=0; i< matchedPlatforms.length; i++ ) {
	        	System.out.println("\n\n MatchedPlatform " + i + ": " + matchedPlatforms[i]
	    			);
	        }
        } else {
        	System.out.println("Sorry there are no platforms that match your platform descriptor search criteria...\nExiting!");
        	System.exit(-1);
        }
        
		// Only the first matched platform is used; the connection becomes both this instance's own
		// and the static shared one.
		_ownConnection = _connection = _manager.createConnection(clientName, matchedPlatforms[0] );
		
		// The user name in the credentials is clientName; authenticate must be called before
		// connect.
		String credentials =	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
								"<credentials>" +
								"<username>"+clientName+"</username><password>"+JBI_SERVER_PASSWORD+"</password>" +
								"</credentials>";
		_connection.authenticate( credentials );
		_connection.connect();

		try {
			// connect() always blocks its caller for five seconds after connecting; an interrupt
			// only ends the wait early and is printed.
			Thread.sleep( 5000 );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		System.out.println("\nMy connection uid: " + _connection.getConnectionUID());

	}
	
	/**
	 * The two steps are wrapped in separate try blocks, so destroyConnection still runs when
	 * disconnect() throws. This runs from the shutdown hook as well, and _ownConnection is not
	 * cleared afterwards.
	 */
	public void disconnect()
	{
		// An instance that never connected does nothing here, even when the shutdown hook calls
		// this.
		if ( _ownConnection != null ) {
		    try {
		    	System.out.println("Disconnecting from JBI: "+_ownConnection.getConnectionName());
		    	_ownConnection.disconnect();
		    } catch (Exception e) {
		        System.out.println("Exception on destroyConnection! " + e.getMessage() + "  " + e.getLocalizedMessage());
		        e.printStackTrace();
		    }
		    
			try {
	        	_manager.destroyConnection( _ownConnection );
	        } catch (Exception e) {
	        	System.out.println("Exception on destroyConnection! " + e.getMessage() + "  " + e.getLocalizedMessage());
	        	e.printStackTrace();
	        }
		}
	}
		
	public PublisherSequence initPublisherChannel(String jbiPackageType, String jbiVersion)
	throws PermissionDeniedException, PlatformFailureException, UnsupportedVersionException, SequenceStateException{
		return getConnection().createPublisherSequence(jbiPackageType, jbiVersion);
	}
	
	public SubscriberSequence initSubscriberChannel(String jbiPackageType, String jbiVersion, String xpathMetaFilter)
	throws PermissionDeniedException, PlatformFailureException, UnsupportedVersionException, UnrecognizedObjectTypeException, SequenceStateException, InvalidPredicateException, PredicateLanguageException
	{
		SubscriberSequence basicSub=null;
		// A null or empty filter becomes "(//node())", an XPath that selects every node, so the
		// subscription then accepts any metadata.
		if ( ( xpathMetaFilter == null ) || ( xpathMetaFilter.length() == 0 ) ) {
			xpathMetaFilter="(//node())";
		}
		String predicate = Utils.createPredicate("TestPredicate", "XPath", xpathMetaFilter);
		Logger.log( "predicateOne: " + predicate + "\n\n", false, true, 0 );
		// The predicate is built and logged first, then set on the sequence right after the
		// sequence is created.
		basicSub = getConnection().createSubscriberSequence( jbiPackageType, jbiVersion );
		basicSub.setSequencePredicate(predicate);
		return basicSub;
	}
	
	public ConnectionManager getConnectionManager() {
		return _manager;
	}
	
	/**
	 * Returns the connection of whichever instance connected most recently, or null before any
	 * connect.
	 */
	public static Connection getConnection() {
		return _connection;
	}
	
	public String getClientName() {
		return _clientName;
	}
	
	public String getConnectionDescriptor() {
		return _connectionDescriptor;
	}
	
	public String getConnectionDescriptorFromDialog() {
        ConnectionDescriptorDialog cdd = new ConnectionDescriptorDialog();
        String connectionDescriptor = cdd.showPassDialog();
        return connectionDescriptor;
	}

}
