/*
 * Wraps a CAPI query sequence so that each executeQuery call first passes a KAoS policy check for
 * the Query action. The constructor loads the CAPI query class named in the client properties,
 * builds it by reflection from the four connection and sequence strings, and keeps it as the
 * delegate; a failure there throws PlatformFailureException and no interceptor is created. Apart
 * from executeQuery, every method forwards straight to the delegate with no policy check.
 */
package coi.jbi.interceptors;

import coi.jbi.ontology.JBIActionConcepts;

import java.lang.reflect.Constructor;

import mil.af.rl.im.capi.client.core.interfaces.QuerySequence;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.exception.InvalidAttributeXMLException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.StaleSequenceUIDException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.infospherics.jbi.client.exception.UnknownAttributeException;

/**
 * This class is an interceptor for the QuerySequence interface.
 *
 */
public class KAoSQuerySequence extends KAoSInterceptor implements
		QuerySequence {

	/**
	 * Set once by the constructor and never reassigned, so all calls share one CAPI query
	 * instance.
	 */
	private QuerySequence _querySequence; 
	
	public KAoSQuerySequence(String connUID, String seqUID,
			String informationObjectType, String version) {
		_querySequence = getOriginalQuerySequence(connUID,seqUID,informationObjectType, version);
	}

	// instantiates the client's original query sequence
	private QuerySequence getOriginalQuerySequence(
			String connUID, String seqUID, String informationObjectType, String version) {

		//Based on this code, CAPI implementation must sport a public constructor that takes the above params
		Class[] argTypes = { connUID.getClass(), seqUID.getClass(), informationObjectType.getClass(), version.getClass()};
		// The argument types are four String.class values, so the CAPI class needs a public
		// constructor taking exactly four Strings in this order; a null argument fails with
		// NullPointerException before the try blocks.
		Object[] args = {connUID, seqUID, informationObjectType, version};

		Class capiClass;
		try {
			// Uses the query implementation name from the client properties and this class's own
			// loader; only ClassNotFoundException is translated in this block.
			capiClass = this.getClass().getClassLoader().loadClass(
					JBIOriginalConfigParams.getClientProperties().getNameCapiQueryImpl());
		} 
		catch (ClassNotFoundException cnfe) {
			throw new PlatformFailureException("Specified CAPI implementation class was not found: ", cnfe);    	
		}

		// instantiate the CAPI implementation
		try {
			//Based on this code, CAPI implementation must sport a public constructor that takes the listed params.
			Constructor connectionConstruct = capiClass.getConstructor(argTypes);

			// Because the cast is inside the try, a missing constructor, an instantiation error
			// and a class that does not implement QuerySequence are all caught below.
			return (QuerySequence) connectionConstruct.newInstance(args);
		}
		catch (Exception e) {
			String exceptionMessage = "Problem instantiating CAPI implementation:";
			if (e.getMessage() != null)
				exceptionMessage += "\n Details Provided: " + e.getMessage();
			// The cause is kept, and its message is appended after a Details line when it is not
			// null.
			throw new PlatformFailureException(exceptionMessage, e);
		}
	}

	/**
	 * This method destroys the associated Sequence. 
	 */
	public void destroySequence() throws PlatformFailureException,
	PermissionDeniedException, UnimplementedException {
		_querySequence.destroySequence();
	}

	/**
	 * Returns the unique identifier of the Sequence.
	 */
	public String getSequenceUID() throws PlatformFailureException,
	PermissionDeniedException, UnimplementedException {
		return _querySequence.getSequenceUID();
	}


	public void activateSequence() throws PlatformFailureException,
	PermissionDeniedException, SequenceStateException {
		_querySequence.activateSequence();
	}

	public int executeQuery(String predicate, int maxResultSetSize)
	throws PlatformFailureException, StaleSequenceUIDException,
	SequenceStateException {
		// No object exists yet when a query is issued, so the check gets null metadata; the String
		// cast picks the String overload of checkPolicyForInfoObject, since a bare null would
		// match both it and the InfoObject overload and not compile. If the check throws, the
		// predicate is never sent.
		checkPolicyForInfoObject((String)null, JBIActionConcepts.Query()); 
		return _querySequence.executeQuery(predicate, maxResultSetSize);
	}

	public InfoObject[] getNextResultSet() throws PlatformFailureException,
	StaleSequenceUIDException, SequenceStateException {
		// Returns the delegate's result set as it comes; the policy check for querying was made in
		// executeQuery.
		return _querySequence.getNextResultSet();
	}

	public String getInfoObjectTypeName() {
		return _querySequence.getInfoObjectTypeName();
	}

	public String getInfoObjectVersion() {
		return _querySequence.getInfoObjectVersion();
	}

	public String getSequenceAttribute(String attributeTypeName,
			String version) throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		return _querySequence.getSequenceAttribute(attributeTypeName, version);
	}

	public int getSequenceState() throws PlatformFailureException,
	PermissionDeniedException {
		return _querySequence.getSequenceState();
	}

	public void pauseSequence() throws PlatformFailureException,
	PermissionDeniedException {
		_querySequence.pauseSequence();
	}

	public void removeSequenceAttribute(String attributeTypeName,
			String version) throws PermissionDeniedException,
			UnknownAttributeException, PlatformFailureException,
			StaleSequenceUIDException, SequenceStateException {
		_querySequence.removeSequenceAttribute(attributeTypeName, version);
	}

	public void resumeSequence() throws PlatformFailureException,
	PermissionDeniedException, SequenceStateException {
		_querySequence.resumeSequence();
	}

	public int setSequenceAttribute(String attributeTypeName,
			String version, String attributeXML)
			throws PermissionDeniedException, InvalidAttributeXMLException,
			UnknownAttributeException, PlatformFailureException,
			SequenceStateException {
		return _querySequence.setSequenceAttribute(attributeTypeName, version, attributeXML);
	}

}
