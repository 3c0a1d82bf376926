/*
 * Wraps a JBI client connection and forwards most calls to it, adding KAoS registration and
 * relation reporting around them. authenticate registers the agent's domains and then the agent
 * itself with KAoS, looks up the relation monitor service through the KAoS guard, and only then
 * authenticates the wrapped connection. Publisher and subscriber creation report producer and
 * consumer channel relations, using the agent id saved during registration and the sequence UID
 * read from the concrete implementation class. disconnect deregisters the saved agent description
 * before disconnecting the wrapped connection. authenticate must run before sequences are created,
 * since it is the only method that fills the fields the reporting reads.
 */
package coi.jbi.client;

import coi.relationMonitor.RelationMonitorService;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.registration.AgentConfiguration;
import kaos.core.csi.registration.Registration;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.InfoObjectSequence;
import org.infospherics.jbi.client.QuerySequence;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.InvalidMetadataException;
import org.infospherics.jbi.client.exception.InvalidPayloadException;
import org.infospherics.jbi.client.exception.ObjectSizeException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.StaleSequenceUIDException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.infospherics.jbi.client.exception.UnsupportedVersionException;
import org.infospherics.jbi.client.exception.VersionNumberException;
import org.infospherics.jbi.client.typemgt.MetadataRepository;

public class Connection implements org.infospherics.jbi.client.Connection
{
    /**
     * Set once in the constructor; every delegating method forwards to this instance.
     */
    private org.infospherics.jbi.client.Connection    _connection;
	/**
	 * Stays null until authenticate finds the component through the guard; while null, sequence
	 * creation reports nothing.
	 */
	protected RelationMonitorService _relationMonitorService = null;
    /**
     * Filled by registerWithKAoS from the KAoS registration; its agent id becomes the producer or
     * consumer id in relation reports.
     */
    protected AgentConfiguration myAgentConfig = null;

    /**
     * Built by registerWithKAoS after the domain loop and later handed to deregisterEntity in
     * disconnect; it stays null if registration returns before that point.
     */
    protected KAoSAgentDescription myAgentDesc = null;

    /**
     * Constructor for Connection
     * @param connection JBI connection instance to wrap.
     */
    public Connection(org.infospherics.jbi.client.Connection connection)
    {
        _connection = connection;
    }

    /**
     * @see org.infospherics.jbi.client.Connection#authenticate(String)
     */
    public void authenticate(String clientRep)
        throws PlatformFailureException, PermissionDeniedException
    {
        // Register client with KAoS and look up the relation monitor service
        registerWithKAoS();
        // The guard lookup happens after registration, independently of whether registration
        // succeeded.
        KAoSGuard guard = (KAoSGuard)GuardRetriever.getGuard();
        // The result is cast directly to RelationMonitorService. If the guard or the component is
        // missing, the field stays null and reporting is skipped.
        if (guard != null)
            _relationMonitorService = (RelationMonitorService)guard.getKAoSExtensionComponents("RelationMonitor","http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService");
        
        // JBI authentication runs after the KAoS steps, so registration failures that
        // registerWithKAoS catches and logs do not stop it.
        _connection.authenticate(clientRep);
    }
    
    /**
     * @see org.infospherics.jbi.client.Connection#connect()
     */
    public void connect() throws PlatformFailureException, PermissionDeniedException
    {
        _connection.connect();
   }
    
    /**
     * @see org.infospherics.jbi.client.Connection#disconnect()
     */
public void disconnect() throws PlatformFailureException, PermissionDeniedException {
	// Deregistration fetches a fresh Registration from CSIFactory rather than reusing one from
	// registerWithKAoS.
	try{
		
		Registration registration = CSIFactory.getRegistration();
        registration.deregisterEntity(myAgentDesc); 

	}
	catch(Exception e){
		e.printStackTrace();
        System.out.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS services!");
        // The wrapped connection is disconnected below even when deregistration throws.
	}

    // Reached whether or not deregistration succeeded; exceptions from this call propagate to the
    // caller.
    _connection.disconnect();
}
    /**
     * @see org.infospherics.jbi.client.Connection#getConnectionUID()
     */
    public String getConnectionUID() throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getConnectionUID();
    }

    /**
     * @see org.infospherics.jbi.client.Connection#getConnectionName()
     */
    public String getConnectionName() throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getConnectionName();
    }

    /**
     * Plain delegation with no KAoS behaviour, like the other getters here.
     */
    public String getConnectionDescriptor()
        throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getConnectionDescriptor();
    }

    /**
     * @see org.infospherics.jbi.client.Connection#createPublisherSequence(String, String)
     */
    public org.infospherics.jbi.client.PublisherSequence createPublisherSequence(String typeName, String version)
        throws PermissionDeniedException, PlatformFailureException, UnsupportedVersionException
    {
    	// The wrapped connection creates the sequence first; everything after this is reporting
    	// and does not change what is returned.
    	org.infospherics.jbi.client.PublisherSequence myPublisherSequence = _connection.createPublisherSequence(typeName, version);
		
		if (_relationMonitorService != null)
		{
			// Have to get to the sequence ID of the underlying implementation
			String channelId = null;
			try {
				// This cast assumes the wrapped connection returns the capi implementation class;
				// a ClassCastException is not caught here and would leave createPublisherSequence.
				channelId = ((mil.af.rl.im.capi.client.impl.PublisherSequence)myPublisherSequence).
					getSequenceUID();
			} catch (StaleSequenceUIDException e) {
				// When the UID cannot be read, channelId stays null and nothing is reported.
				e.printStackTrace();
			} catch (UnimplementedException e) {
				e.printStackTrace();
			}
    	
			// Get the ontology type name
			String infoObjectType;
			// The type name comes from the sequence itself rather than the typeName argument.
			infoObjectType = myPublisherSequence.getInfoObjectTypeName();
			if (infoObjectType == null) {
				// A null type name is replaced by the empty string so the report always gets a
				// non-null type argument.
				infoObjectType = "";
			}

			// The producer id is the agent id that registerWithKAoS read from the KAoS agent
			// configuration.
			String producerId = myAgentConfig.getAgentId();
			// Reports only when both ids are present.
			if (producerId != null && channelId != null) {
				// Arguments go in the order producer id, channel UID, type name.
				_relationMonitorService.reportProducerChannel(producerId,channelId,infoObjectType);
			}
		}
    	
        // The caller receives the sequence created by the wrapped connection, not a wrapper around
        // it.
        return myPublisherSequence;
    }

    /**
     * @see org.infospherics.jbi.client.Connection#createSubscriberSequence(String, String)
     */
    public SubscriberSequence createSubscriberSequence(String typeName, String version)
        throws PermissionDeniedException, PlatformFailureException, UnsupportedVersionException
    {
    	// Mirrors createPublisherSequence: create through the wrapped connection, then report only
    	// if the monitor service was found.
    	SubscriberSequence mySubscriberSequence = _connection.createSubscriberSequence(typeName, version);
    	
		if (_relationMonitorService != null)
		{
			// Have to get to the sequence ID of the underlying implementation
			String channelId = null;
			try {
				// Same cast assumption as the publisher path, here to the capi subscriber
				// implementation class.
				channelId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence)mySubscriberSequence).
					getSequenceUID();
			} catch (StaleSequenceUIDException e) {
				e.printStackTrace();
			} catch (UnimplementedException e) {
				e.printStackTrace();
			}
    	
			// Get the ontology type name
			String infoObjectType;
			// A null type name becomes the empty string, as for publishers.
			infoObjectType = mySubscriberSequence.getInfoObjectTypeName();
			if (infoObjectType == null) {
				infoObjectType = "";
			}

			String consumerId = myAgentConfig.getAgentId();
			// As with producers, the consumer report is sent only if both ids are non-null.
			if (consumerId != null && channelId != null) {
				_relationMonitorService.reportConsumerChannel(consumerId,channelId,infoObjectType);
			}
		}
		
		// The sequence from the wrapped connection is returned unchanged.
		return mySubscriberSequence;

    }

    /**
     * @see org.infospherics.jbi.client.Connection#createQuerySequence(String, String)
     */
    public QuerySequence createQuerySequence(String typeName, String version)
        throws PermissionDeniedException, PlatformFailureException, UnsupportedVersionException
    {
        // Query sequences are created without any relation report.
        return _connection.createQuerySequence(typeName, version);
    }

    /**
     * @see org.infospherics.jbi.client.Connection#destroySequence(InfoObjectSequence)
     */
    public void destroySequence(InfoObjectSequence sequence)
        throws PermissionDeniedException, PlatformFailureException
    {
        // Destroying a sequence sends no report to the relation monitor.
        _connection.destroySequence(sequence);
    }

    /**
     * @see org.infospherics.jbi.client.Connection#createInfoObject(
     * 	String, String, byte[], String)
     */
    public InfoObject createInfoObject(String typeName, String version, byte[] payload, String metadataXML)
        throws InvalidPayloadException, InvalidMetadataException, PermissionDeniedException, 
        PlatformFailureException, UnsupportedVersionException, ObjectSizeException, 
        VersionNumberException
    {
        return _connection.createInfoObject(typeName, version, payload, metadataXML);
    }

    /**
     * @see org.infospherics.jbi.client.Connection#createInfoObjectByRef(
     *  String, String, String)
     */
    public InfoObject createInfoObjectByRef(String typeName, String version, String objectRef)
        throws InvalidMetadataException, PermissionDeniedException, PlatformFailureException,
        UnsupportedVersionException, VersionNumberException
    {
        return null;
    }

    /**
     * @see org.infospherics.jbi.client.Connection#destroyInfoObject(String)
     */
    public InfoObject destroyInfoObject(String infoObjectUID)
        throws PermissionDeniedException, PlatformFailureException
    {
        return _connection.destroyInfoObject(infoObjectUID);
    }

    /**
     * @see org.infospherics.jbi.client.Connection#getMetadataRepository()
     */
    public MetadataRepository getMetadataRepository()
        throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getMetadataRepository();
    }

    /**
     * @see org.infospherics.jbi.client.Connection#getPublisherSequences()
     */
    public org.infospherics.jbi.client.PublisherSequence[] getPublisherSequences()
        throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getPublisherSequences();
    }

    /**
     * @see org.infospherics.jbi.client.Connection#getSubscriberSequences()
     */
    public SubscriberSequence[] getSubscriberSequences()
        throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getSubscriberSequences();
    }

    /**
     * @see org.infospherics.jbi.client.Connection#getQuerySequences()
     */
    public QuerySequence[] getQuerySequences()
        throws PlatformFailureException, PermissionDeniedException
    {
        return _connection.getQuerySequences();
    }

    /**
     * Takes the text between "<username>" and "</username>"; for
     * "<credentials><username>abc</username>" it skips 10 characters past the opening tag, leaving
     * "abc</username>", then cuts at the closing tag to return "abc". If the closing tag is
     * absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String getUserId(String clientRep)
    {
        int indx = clientRep.indexOf("<username>");
        if (indx >= 0)    {
            clientRep = clientRep.substring(indx+10);
        }
        indx = clientRep.indexOf("</username>");
        String id = clientRep.substring(0,indx);
        System.out.println("id: "+id);
        return id;
    }

     /**
      * Registers the agent's domains first and then the agent, printing and returning on failures
      * so that callers continue without KAoS.
      */
     private void registerWithKAoS() {
        // Register Client into KAoS
        Registration registration = null;
        // Transport is set before getRegistration is called; the same "tcp" string is also passed
        // into the agent description below.
        CSIFactory.setCurrentTransport("tcp");
        try{
            // If this throws, the method returns early and leaves both myAgentConfig and
            // myAgentDesc null.
            registration = CSIFactory.getRegistration();
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS services!");
            return;
        }       

        //Get agent configuration info (includes Ids, domain and type)
        myAgentConfig = registration.getAgentConfiguration();
        // The domain list is later cast to Vector for createKAoSAgentDescription, so the
        // configuration must return a Vector.
        List domainNames = myAgentConfig.getDomains();    
    
        //Register all agent's domains
        Iterator domainsIter = domainNames.iterator();
        // A domain that is already registered is logged and skipped, and the loop goes on; a
        // directory failure returns at once, so the agent itself is never registered and
        // myAgentDesc stays null.
        while(domainsIter.hasNext()){
        String dName = (String)domainsIter.next();
        System.out.println("\n Will register domain: "+dName+"\n");
        try{
            registration.registerDomain(dName);
        }
        catch(DirectoryFailure de){
            System.out.println("\n\n\t*** Due to Directory Failure unable to register domain: "+dName+"\n\n\t*** Will continue without KAoS services!");
            de.printStackTrace();
            return;
        }
        catch(AlreadyRegisteredException ae){
            System.out.println("\n\t*** The following domain has already been registered: "+dName);
        }    
        }
    
        //Register client. Get AgId first
        myAgentDesc = registration.createKAoSAgentDescription(myAgentConfig.getAgentId(), myAgentConfig.getAgentId(), (Vector)domainNames, "tcp",null);    
        // At this point myAgentDesc is set, so disconnect will try to deregister it even if the
        // registration below fails.
        System.out.println("\n\tKAoSWrappedConnection.registerWithKAoS: will register in KAoS using KAoSAgentDescription:\n "+myAgentDesc);
        try{
            // Each failure kind is caught and logged, so the method always returns normally from
            // here.
            registration.registerEntity(myAgentDesc, true,false);
        }
        catch(DirectoryFailure df){
            df.printStackTrace();
            System.out.println("\n\n\tDue to Directory Failure unable to register client: "+myAgentConfig.getAgentId()+"\n\n\t*** Will continue without KAoS services!");
        }
        catch(AlreadyRegisteredException are){
            are.printStackTrace();
            System.out.println("\n\n\tClient: "+myAgentConfig.getAgentId()+" has been already registered with KAoS!");
        }
        catch(GuardInstantiationException gie){
            gie.printStackTrace();
            System.out.println("\n\n\tDue to Guard instantiation failure unable to register client: "+myAgentConfig.getAgentId()+"\n\n\t*** Will continue without KAoS services!");
        }     
    }
}
