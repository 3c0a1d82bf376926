/*
 * Wraps another publisher sequence behind the same interface, so code in this package hands out
 * its own type while the platform's sequence does the work. Each method passes its arguments
 * unchanged, returns the wrapped result and lets the wrapped sequence's exceptions propagate; no
 * state is kept here besides the reference.
 */
package coi.jbi.client;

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
 * 
 * Delegates every call to a wrapped PublisherSequence.
 */

public class PublisherSequence implements org.infospherics.jbi.client.PublisherSequence {

	/**
	 * Assigned once in the constructor and never replaced. It is not null-checked, so a null
	 * argument surfaces as a NullPointerException on the first call.
	 */
	private org.infospherics.jbi.client.PublisherSequence _publisherSequence;
	
	/**
	 * @param pubSequence the sequence to delegate to
	 */
	public PublisherSequence(org.infospherics.jbi.client.PublisherSequence pubSequence) {
		_publisherSequence = pubSequence;
	}
	
	/**
	 * Returns exactly the string the wrapped sequence returns. Rules on pausing or sequence state
	 * are enforced there, not here.
	 */
	public String publishInfoObject(InfoObject IO) throws PausedSequenceException,
			PlatformFailureException, PermissionDeniedException,
			SequenceStateException {
		return _publisherSequence.publishInfoObject(IO);
	}

	public void setPayloadCallback(PayloadCallback callback) throws PlatformFailureException,
			UnimplementedException, SequenceStateException {
		_publisherSequence.setPayloadCallback(callback);
	}

	/**
	 * The int result and any attribute validation both come from the wrapped sequence.
	 */
	public int setSequenceAttribute(String attributeTypeName, String version, String attributeXML) 
			throws PermissionDeniedException,
			InvalidAttributeXMLException, UnknownAttributeException,
			PlatformFailureException, SequenceStateException {
		return _publisherSequence.setSequenceAttribute(attributeTypeName, version, attributeXML);
	}

	public void removeSequenceAttribute(String attributeTypeName, String version) 
			throws PermissionDeniedException,
			UnknownAttributeException, PlatformFailureException,
			StaleSequenceUIDException, SequenceStateException {
		_publisherSequence.removeSequenceAttribute(attributeTypeName, version);
	}

	public String getSequenceAttribute(String attributeTypeName, String version) 
			throws PlatformFailureException, PermissionDeniedException,
			SequenceStateException {
		return _publisherSequence.getSequenceAttribute(attributeTypeName, version);
	}

	/**
	 * Activate, pause and resume all act on the wrapped sequence's state. getSequenceState
	 * therefore reports changes made through this wrapper and through any other holder of the same
	 * sequence alike.
	 */
	public void activateSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_publisherSequence.activateSequence();
	}

	public void pauseSequence() throws PlatformFailureException, PermissionDeniedException {
		_publisherSequence.pauseSequence();
	}

	public int getSequenceState() throws PlatformFailureException, PermissionDeniedException {
		return _publisherSequence.getSequenceState();
	}

	public void resumeSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_publisherSequence.resumeSequence();
	}

	/**
	 * The type name and version are read from the wrapped sequence on every call rather than
	 * cached.
	 */
	public String getInfoObjectTypeName() {
		return _publisherSequence.getInfoObjectTypeName();
	}

	public String getInfoObjectVersion() {
		return _publisherSequence.getInfoObjectVersion();
	}

	
}
