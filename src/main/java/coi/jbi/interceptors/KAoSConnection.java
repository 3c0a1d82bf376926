/*
 * Wraps a Connection implementation whose class name comes from the client properties and loads it
 * by reflection, passing most calls straight through to it. Connect and the creation of publisher,
 * subscriber and query sequences first run a KAoS policy check inherited from KAoSInterceptor, and
 * a denial exception stops the delegate call. authenticate fetches the relation monitor service
 * from the KAoS guard, and publisher and subscriber creation report their channels to it only if
 * it was obtained, so authenticate must run before sequence creation for any reporting to happen.
 * disconnect deregisters the agent from KAoS before closing the delegate.
 */
package coi.jbi.interceptors;

import coi.jbi.ontology.JBIActionConcepts;
import coi.relationMonitor.RelationMonitorService;

import java.lang.reflect.Constructor;

import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

import mil.af.rl.im.capi.client.core.interfaces.Connection;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.InfoObjectSequence;
import org.infospherics.jbi.client.PublisherSequence;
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

public class KAoSConnection extends KAoSInterceptor
		implements
			Connection {
	/**
	 * Delegate that receives every call once any policy check passes; set once in the constructor
	 * and never reassigned.
	 */
	private Connection _connection;

	/**
	 * Stays null until authenticate finds a guard offering the relation monitor; while null,
	 * sequence creation skips all channel reporting.
	 */
	protected RelationMonitorService _relationMonitorService = null;

	// include instance to original implementation

	public KAoSConnection(String connectionName, String connectionDescriptor) {
		// create instance based on specified original connection
		_connection = getOriginalConnection(connectionName, connectionDescriptor);
	}

	// to create Capi implementation class based on specified in client properties
	private Connection getOriginalConnection(String connectionName,
			String connectionDescriptor) {

		// Parameter types come from the runtime classes of the arguments, both String here, so
		// getConstructor looks for a public (String, String) constructor; a null name or
		// descriptor throws NullPointerException at this point, before any reflection.
		Class argTypes[] = {connectionName.getClass(),
				connectionDescriptor.getClass()};
		Object args[] = {connectionName, connectionDescriptor};

		// a bit complex code, but it uses reflection so that capi impls can be swapped
		// without having to recompile the Interceptors
		Class capiClass = null;
		// try and get the class associated with default impl in client props file
		try {
			// The class is resolved through this class's own loader, so the configured
			// implementation must be visible to it.
			capiClass = getClass()
					.getClassLoader()
					.loadClass(JBIOriginalConfigParams.getClientProperties().getNameCapiConnectionImpl());
		} catch (ClassNotFoundException cnfe) {
			throw new PlatformFailureException(
					"Specified CAPI implementation class was not found: ", cnfe);
		}

		// once you have the class, instantiate it, via proper constructor with the Connection args
		try {
			// Failures here, such as no public (String, String) constructor, an exception thrown
			// inside that constructor, or a class that is not a Connection, all land in the catch
			// below.
			Constructor connectionConstruct = capiClass
					.getConstructor(argTypes);
			return (Connection) connectionConstruct
					.newInstance(args);

		} catch (Exception e) {
			// Any reflective failure is rethrown as PlatformFailureException; the cause's message
			// is appended only when it is non-null.
			String exceptionMessage = "Problem instantiating CAPI implementation:";

			if (e.getMessage() != null)
				exceptionMessage += "\n Details Provided: " + e.getMessage();

			throw new PlatformFailureException(exceptionMessage, e);
		}
	}

	public void authenticate(String clientRep)
			throws PlatformFailureException, PermissionDeniedException {

		// Without a guard the monitor field keeps its previous value, and authentication still
		// goes ahead.
		KAoSGuard guard = (KAoSGuard) GuardRetriever.getGuard();
		if (guard != null)
		 _relationMonitorService = 
      (RelationMonitorService)guard.getKAoSExtensionComponents("RelationMonitor",
          "http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService");

		// Delegate authentication runs after the monitor lookup, so a lookup failure prevents
		// authentication.
		_connection.authenticate(clientRep);
		
	}

	public void connect() throws PlatformFailureException,
			PermissionDeniedException {
		// A policy denial throws here, so the delegate is never asked to connect.
		checkPolicyForJBIAction(JBIActionConcepts.Connect);
		_connection.connect();
	}

	public void disconnect() throws PlatformFailureException,
			PermissionDeniedException {
		// deregisterFromKAoS prints its own failures instead of throwing, so the delegate
		// disconnect always runs.
		deregisterFromKAoS();
		_connection.disconnect();
	}

	public String getConnectionUID() throws PlatformFailureException,
			PermissionDeniedException {
		return _connection.getConnectionUID();
	}

	public String getConnectionName() throws PlatformFailureException,
			PermissionDeniedException {
		return _connection.getConnectionName();
	}

	public String getConnectionDescriptor() throws PlatformFailureException,
			PermissionDeniedException {
		return _connection.getConnectionDescriptor();
	}

	public PublisherSequence createPublisherSequence(String typeName,
			String version) throws PermissionDeniedException,
			PlatformFailureException, UnsupportedVersionException {
		// Checked before the delegate call so a denied action creates no sequence.
		checkPolicyForJBIAction(JBIActionConcepts.CreatePublisherSequence);
	
		
		PublisherSequence myPublisherSequence = _connection.createPublisherSequence(typeName,
				version);
		
		
		if(_relationMonitorService  != null){
				String channelId =null;
			try {
				// The sequence UID serves as the channel id; the cast requires the delegate to
				// return that concrete implementation class, otherwise a ClassCastException
				// reaches the caller.
				channelId = ((mil.af.rl.im.capi.client.impl.PublisherSequence) myPublisherSequence).getSequenceUID();
			} catch (StaleSequenceUIDException e) {
				// A stale or unimplemented UID leaves channelId null, which skips the report below
				// while still returning the sequence.
				e.printStackTrace();
			} catch (UnimplementedException e) {
				e.printStackTrace();
			}
			String infoObjectType = myPublisherSequence.getInfoObjectTypeName();
			// A missing type name is reported as an empty string rather than null.
			if(infoObjectType ==null)
				infoObjectType ="";
				
				String producerId = getClientId();
				// Both the client id and the channel id are needed; the producer id is the agent
				// id read at construction.
				if(producerId != null && channelId != null){
					_relationMonitorService.reportProducerChannel(producerId, channelId, infoObjectType);
				}
			
		}
		
		// The sequence is returned whether or not a report was sent.
		return myPublisherSequence;
	}

	public SubscriberSequence createSubscriberSequence(String typeName,
			String version) throws PermissionDeniedException,
			PlatformFailureException, UnsupportedVersionException {
		// Mirrors publisher creation but reports the client as a consumer of the channel.
		checkPolicyForJBIAction(JBIActionConcepts.CreateSubscriberSequence);
		
		SubscriberSequence mySubscriberSequence = _connection.createSubscriberSequence(typeName,
				version);
		
		
		if(_relationMonitorService  != null){
				String channelId =null;
			try {
				// Same cast requirement as for publishers: a different SubscriberSequence class
				// raises ClassCastException.
				channelId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence) mySubscriberSequence).getSequenceUID();
			} catch (StaleSequenceUIDException e) {
				e.printStackTrace();
			} catch (UnimplementedException e) {
				e.printStackTrace();
			}
			String infoObjectType = mySubscriberSequence.getInfoObjectTypeName();
			if(infoObjectType ==null)
				infoObjectType ="";
				
				String consumerId = getClientId();
				if(consumerId != null && channelId != null){
					_relationMonitorService.reportConsumerChannel(consumerId, channelId, infoObjectType);
				}
			
		}
		
		return mySubscriberSequence;
	}

	public QuerySequence createQuerySequence(String typeName, String version)
			throws PermissionDeniedException, PlatformFailureException,
			UnsupportedVersionException {
		// Query sequences are policy-checked but never reported to the relation monitor.
		checkPolicyForJBIAction(JBIActionConcepts.CreateQuerySequence);
		return _connection.createQuerySequence(typeName, version);
	}

	public void destroySequence(InfoObjectSequence sequence)
			throws PermissionDeniedException, PlatformFailureException {
		// Destroying a sequence and creating or destroying info objects pass through without any
		// policy check.
		_connection.destroySequence(sequence);
	}

	public InfoObject createInfoObject(String typeName, String version,
			byte[] payload, String metadataXML) throws InvalidPayloadException,
			InvalidMetadataException, PermissionDeniedException,
			PlatformFailureException, UnsupportedVersionException,
			ObjectSizeException, VersionNumberException {
		return _connection.createInfoObject(typeName, version, payload,
				metadataXML);
	}

	public InfoObject createInfoObjectByRef(String typeName, String version,
			String reference) throws InvalidMetadataException,
			PermissionDeniedException, PlatformFailureException,
			UnsupportedVersionException, VersionNumberException {

		return null;
	}

	public InfoObject destroyInfoObject(String infoObjectUID)
			throws PermissionDeniedException, PlatformFailureException {
		return _connection.destroyInfoObject(infoObjectUID);
	}

	public MetadataRepository getMetadataRepository()
			throws PlatformFailureException, PermissionDeniedException {
		return _connection.getMetadataRepository();
	}

	public PublisherSequence[] getPublisherSequences()
			throws PlatformFailureException, PermissionDeniedException {
		return _connection.getPublisherSequences();
	}

	public SubscriberSequence[] getSubscriberSequences()
			throws PlatformFailureException, PermissionDeniedException {
		return _connection.getSubscriberSequences();
	}

	public QuerySequence[] getQuerySequences() throws PlatformFailureException,
			PermissionDeniedException {
		return _connection.getQuerySequences();
	}

	public String getConnectionDesc() {
		return _connection.getConnectionDesc();
	}

	public PublisherSequence getPublisherSequence(String sequenceName) {
		return _connection.getPublisherSequence(sequenceName);
	}

	public QuerySequence getQuerySequence(String sequenceName) {
		return _connection.getQuerySequence(sequenceName);
	}

	public SubscriberSequence getSubscriberSequence(String sequenceName) {
		return _connection.getSubscriberSequence(sequenceName);
	}

}
