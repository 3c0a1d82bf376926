package coi.jbi.client;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.registration.AgentConfiguration;
import kaos.core.csi.registration.Registration;

import mil.af.rl.im.capi.client.util.Logger;
import mil.af.rl.im.capi.client.util.Utils;
import mil.af.rl.im.capi.client.util.gui.ConnectionDescriptorDialog;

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
 * Base client for using JBI.  Handles registering with KAoS and establishing a connection
 * to a JBI platform.
 */
public class JBIBaseClient{
	
	/**
	 * This value is sent as the password in every authentication request.
	 */
	private static String JBI_SERVER_PASSWORD = System.getProperty("jbi.server.password", "CHANGE_ME");
	
    protected String _clientName = null;
    protected org.infospherics.jbi.client.ConnectionManager _manager = null;
    protected org.infospherics.jbi.client.Connection _connection = null;

    protected String _connectionDescriptor = null;

    /**
     * Create a new JBIBaseClient with the default connection descriptor
     */
    public JBIBaseClient(){
    	
        Registration registration = null;

        // Transport has to be set before getRegistration(), as in Connection.
        CSIFactory.setCurrentTransport("tcp");

        try{
            registration = CSIFactory.getRegistration();

            //Get agent configuration info (includes Ids, domain and type)
            AgentConfiguration agentConfig = registration.getAgentConfiguration();

            _clientName = agentConfig.getAgentId();

            // Keeps only the part after the first '#'. Example: "ns#client1" becomes "client1".
            int endNamespace = _clientName.indexOf('#');

            if(endNamespace >= 0){
                _clientName = _clientName.substring(endNamespace+1);
            }

        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS services!");
            // On failure _clientName stays null; the shutdown hook is still installed.
        }

        // add hook for unexpected shutdown - to disconnect
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                // The hook calls disconnect() at JVM exit, so disconnect must tolerate a
                // connection that was never made.
                disconnect();
            }
        });
    	
    }
    
    /**
     * Create a new JBIBaseClient with the connection descriptor
     * specified by the passed in parameter.
     * @param connectionDescriptor
     */
    public JBIBaseClient(final String connectionDescriptor) {
        
    	// Runs the KAoS lookup and hook setup first. The descriptor is stored afterwards.
    	this();
    	_connectionDescriptor = connectionDescriptor;
    }
    
    /**
     * 
     * This method wraps the base connect() method so we can get the clientName for free
     * 
     */
    public void connect()
        throws PlatformFailureException, PermissionDeniedException, ConnectionException
    {
    	connect(_clientName, _connectionDescriptor);
    }
    
    private void connect(String clientName, String connectionDescriptor) 
    	throws PlatformFailureException, PermissionDeniedException, ConnectionException
    {
    	// use the given connection descriptor, else read it from file,
        // else ask the user for it
        String fs = System.getProperty("file.separator");
    	String clientConfigPath = System.getProperty("jbi.client.properties.dir");
        if (connectionDescriptor == null) { // try reading ConnectionDescriptor
            // A null properties directory gives the path "null" plus the separator and file name.
            connectionDescriptor = Utils.readFile(clientConfigPath+fs+"ConnectionDescriptor.xml");
        }
        if (connectionDescriptor == null) {
            // if file not there, then call dialog window
            connectionDescriptor = getConnectionDescriptorFromDialog();
        }


        // Create JBI connection manager
        _manager = new ConnectionManager();

        // Get names of platforms that match search criteria

        String[] matchedPlatforms = _manager.getPlatforms(connectionDescriptor); // returns matches matched by search criteria

        System.out.println("\n\nPresenting Discovered Platforms That Match Search Criteria: ");

        if (matchedPlatforms != null && matchedPlatforms.length > 0) {
            for (int i=0; i<matchedPlatforms.length; i++) {
                System.out.println("\n\n MatchedPlatform "+i+": "+matchedPlatforms[i]);
            }
        }
        else {
            System.out.println("Sorry there are no platforms that match your platform " +
            		"descriptor search criteria...\nExiting!");
            // Exits the whole JVM when there are no matches. The shutdown hook still runs at that
            // point.
            System.exit(-1);
        }

        // Create connection with the platform descriptor we requested (first one back)
        _connection = _manager.createConnection(clientName, matchedPlatforms[0]);
        
        // Authenticate (registers with KAoS and does JBI authentication)
        
	    String credentials = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
	        "<credentials><username>"+clientName+"</username><password>"+JBI_SERVER_PASSWORD+"</password></credentials>";
	        
	    // authenticate must come before connect(), because the wrapper registers with KAoS and
	    // finds the relation monitor during authenticate.
	    _connection.authenticate(credentials); 
       
        // Connect to bus (just does JBI connecting), throw exception if you can't get on the bus
        _connection.connect();

        try{
            // Waits a fixed five seconds after connecting before the UID is read.
            Thread.sleep(5000);
        }
        catch(InterruptedException ex){
            ex.printStackTrace();
        }

        System.out.println("\nMy connection uid: "+_connection.getConnectionUID());
    }
    
    /**
     * 
     * This method should be called on shutdown of the client to deregister the client from KAoS and
     * disconnect from the JBI library.
     * 
     */
    public void disconnect()
    {
        // If connect() was never called, this is a no-op.
        if (_connection != null)
        {
            try
            {
            	System.out.println("Disconnecting from JBI: "+_connection.getConnectionName());
                // Deregister from KAoS and disconnect from the bus
                _connection.disconnect();
            } catch (Exception e)
            {
                System.out.println("Exception on destroyConnection! "+e.getMessage()+"  "+e.getLocalizedMessage());
                e.printStackTrace();
            }
            
            try
            {
                // Runs even when disconnect failed, so the manager entry is always removed.
                _manager.destroyConnection(_connection);
            } catch (Exception e)
            {
                System.out.println("Exception on destroyConnection! "+e.getMessage()+"  "+e.getLocalizedMessage());
                e.printStackTrace();
            }   	
        }
    }
    
	 /**
	  * Create a publisher of type:jbiPackageType to this JBI bus.
	  * 
	  * @return Returns a Publisher for a new connection
	  * @throws PermissionDeniedException
	  * @throws PlatformFailureException
	  * @throws UnsupportedVersionException
	  * @throws SequenceStateException
	  */
	 public org.infospherics.jbi.client.PublisherSequence
	       initPublisherChannel(String jbiPackageType, String jbiVersion)
		 throws PermissionDeniedException,
	       PlatformFailureException, UnsupportedVersionException,
	       SequenceStateException {
	     
	     return getConnection().createPublisherSequence(jbiPackageType, jbiVersion);
	 }
	  
	  /**
	   * Create a subscriber to this JBI bus.
	   * 
	   * @param jbiPackageType
	   * @param jbiVersion
	   * @param xpathMetaFilter XPath filter on the metadata; null or empty subscribes to everything
	   * @return Returns a Subscriber for a new connection
	   * @throws PermissionDeniedException
	   * @throws PlatformFailureException
	   * @throws UnsupportedVersionException
	   * @throws UnrecognizedObjectTypeException
	   * @throws SequenceStateException
	   * @throws InvalidPredicateException
	   * @throws PredicateLanguageException
	   */
	  public SubscriberSequence initSubscriberChannel(String jbiPackageType, String jbiVersion, String xpathMetaFilter)
			  throws PermissionDeniedException,
			  PlatformFailureException, UnsupportedVersionException,
			  UnrecognizedObjectTypeException, 
			  SequenceStateException, InvalidPredicateException, PredicateLanguageException 
	  {
		 SubscriberSequence basicSub = null;
		   
		// Null or empty means no filter. "(//node())" matches any metadata node.
		if (xpathMetaFilter == null || xpathMetaFilter.length() == 0) {
			// subscribe to any metadata in the pkg --> no-filter
			xpathMetaFilter="(//node())";
		}
		String predicate = Utils.createPredicate("TestPredicate","XPath",xpathMetaFilter);
		Logger.log("predicateOne: "+predicate+"\n\n",false,true,0);
	    
		basicSub = getConnection().createSubscriberSequence(jbiPackageType, jbiVersion);
		 
		// Set sequence predicate
		basicSub.setSequencePredicate(predicate);
		
		return basicSub;
	  }
	  
	  
	  public org.infospherics.jbi.client.ConnectionManager getConnectionManager() 
	  {
		  return _manager;
	  }

	  /**
	   * Returns null until connect() succeeds, so the channel helpers above need connect() to have
	   * been called first.
	   */
	  public org.infospherics.jbi.client.Connection getConnection()
	  {
		  return _connection;
	  }

	  /**
	   * @return Returns the clientName.
	   */
	  public String getClientName() {
		  return _clientName;
	  }
	  
	  public String getConnectionDescriptor() {
		  return _connectionDescriptor;
	  }

	  /**
	 * @return Once a ConnectionDescriptor has been entered via the ConnectionDescriptorDialog 
	 * returns a String representation of that ConnectionDescriptor
	 */
	public String getConnectionDescriptorFromDialog() {
	
		ConnectionDescriptorDialog cdd = new ConnectionDescriptorDialog();
		String connectionDescriptor = cdd.showPassDialog();
		
		return(connectionDescriptor);
			
	}
}
