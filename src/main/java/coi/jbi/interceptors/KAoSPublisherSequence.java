/*
 * Wraps a CAPI publisher sequence so that each InfoObject passes a KAoS policy check for the
 * Publish action and is translated before the wrapped sequence publishes it. The constructor loads
 * the CAPI publisher class named in the client properties, builds it by reflection from the four
 * connection and sequence strings, and keeps it as the delegate. Every other PublisherSequence
 * method forwards straight to that delegate with no check of its own.
 */
package coi.jbi.interceptors;

import coi.jbi.ontology.JBIActionConcepts;

import java.lang.reflect.Constructor;

import mil.af.rl.im.capi.client.core.interfaces.PublisherSequence;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.PayloadCallback;
import org.infospherics.jbi.client.exception.InvalidAttributeXMLException;
import org.infospherics.jbi.client.exception.PausedSequenceException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.StaleSequenceUIDException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.infospherics.jbi.client.exception.UnknownAttributeException;

/**
 * Implements an interceptor for PublisherSequence.
 *
 */
public class KAoSPublisherSequence extends KAoSInterceptor implements
		PublisherSequence {
	
	/**
	 * The CAPI publisher built by the constructor; private and assigned only there, so every call
	 * after construction reaches the same instance.
	 */
	private PublisherSequence _publisherSequence; 

	public KAoSPublisherSequence(String connUID, String seqUID, String informationObjectType, String version){
		// If the class cannot be loaded or built, the PlatformFailureException escapes here and no
		// interceptor is created.
		_publisherSequence = getOriginalPublisherSequence(connUID,seqUID,informationObjectType, version);
	}
	
	// instantiates the client's original publisher sequence
	private PublisherSequence getOriginalPublisherSequence(
			String connUID, String seqUID, String informationObjectType, String version) {

		//Based on this code, CAPI implementation must sport a public constructor that takes the above params
		Class[] argTypes = { connUID.getClass(), seqUID.getClass(), informationObjectType.getClass(), version.getClass()};
		// Every argument is a String, and since String is final each getClass() above yields
		// String.class, so the lookup below needs a public constructor taking exactly four Strings
		// in this order; a null argument makes those getClass() calls throw NullPointerException
		// before either try block.
		Object[] args = {connUID, seqUID, informationObjectType, version};

		Class capiClass;
		try {
			// The implementation name comes from the client properties, so the CAPI class can
			// change by configuration; it is loaded through the loader that loaded this
			// interceptor.
			capiClass = this.getClass().getClassLoader().loadClass(
					JBIOriginalConfigParams.getClientProperties().getNameCapiPublisherImpl());
		} 
		catch (ClassNotFoundException cnfe) {
			throw new PlatformFailureException("Specified CAPI implementation class was not found: ", cnfe);    	
		}

		// instantiate the CAPI implementation
		try {
			//Based on this code, CAPI implementation must sport a public constructor that takes the listed params.
			Constructor connectionConstruct = capiClass.getConstructor(argTypes);

			// The cast sits inside the try, so a missing constructor, a failed instantiation and a
			// class that does not implement PublisherSequence all end in the
			// PlatformFailureException below.
			return (PublisherSequence) connectionConstruct.newInstance(args);
		}
		catch (Exception e) {
			String exceptionMessage = "Problem instantiating CAPI implementation:";
			// The cause is kept, and its message is appended after a Details line only when it is
			// not null.
			if (e.getMessage() != null)
				exceptionMessage += "\n Details Provided: " + e.getMessage();
			throw new PlatformFailureException(exceptionMessage, e);
		}
	}
	
	public String publishInfoObject(InfoObject IO)
			throws PausedSequenceException, PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		// The check runs on the object as the client gave it, before translation; if it throws,
		// nothing is translated or published.
		checkPolicyForInfoObject(IO,JBIActionConcepts.Publish()); 
		InfoObject translatedIO = translateInfoObject(IO);
		// Returns the wrapped sequence's result for the translated object unchanged.
		return _publisherSequence.publishInfoObject(translatedIO);
	}

	public void setPayloadCallback(PayloadCallback callback)
			throws PlatformFailureException, UnimplementedException,
			SequenceStateException {
		_publisherSequence.setPayloadCallback(callback);
	}

	public int setSequenceAttribute(String attributeTypeName,
			String version, String attributeXML)
			throws PermissionDeniedException, InvalidAttributeXMLException,
			UnknownAttributeException, PlatformFailureException,
			SequenceStateException {
		return _publisherSequence.setSequenceAttribute(attributeTypeName, version, attributeXML);
	}

	public void removeSequenceAttribute(String attributeTypeName,
			String version) throws PermissionDeniedException,
			UnknownAttributeException, PlatformFailureException,
			StaleSequenceUIDException, SequenceStateException {
		_publisherSequence.removeSequenceAttribute(attributeTypeName, version);
	}
	
	public String getSequenceAttribute(String attributeTypeName,
			String version) throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		return _publisherSequence.getSequenceAttribute(attributeTypeName, version);
	}

	public void activateSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_publisherSequence.activateSequence();
	}

	public void pauseSequence() throws PlatformFailureException,
			PermissionDeniedException {
		_publisherSequence.pauseSequence();
	}

	public int getSequenceState() throws PlatformFailureException,
			PermissionDeniedException {
		return _publisherSequence.getSequenceState();
	}

	public void resumeSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_publisherSequence.resumeSequence();
	}

	public String getInfoObjectTypeName() {
		return _publisherSequence.getInfoObjectTypeName();
	}

	public String getInfoObjectVersion() {
		return _publisherSequence.getInfoObjectVersion();
	}

	public void destroySequence() throws PlatformFailureException,
			PermissionDeniedException, UnimplementedException {
		_publisherSequence.destroySequence();
	}

	public String getSequenceUID() throws PlatformFailureException,
			PermissionDeniedException, UnimplementedException {
		return _publisherSequence.getSequenceUID();
	}

}
