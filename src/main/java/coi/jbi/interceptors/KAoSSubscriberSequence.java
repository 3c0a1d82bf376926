/*
 * Wraps a CAPI subscriber sequence so that objects reach the client only after a KAoS policy check
 * for the DeliverInfoObject action. Objects pulled with getInfoObject are filtered here one by
 * one; for pushed objects, setSequenceCallback installs a KAoSObjectAvailableCallback around the
 * client's callback, which checks policy, reports publisher and channel relations and forwards the
 * allowed objects. That wrapper is handed this interceptor and reads the sequence UID and type
 * name through it, which this class forwards to the delegate.
 */
package coi.jbi.interceptors;

import coi.jbi.ontology.JBIActionConcepts;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import kaos.core.csi.policy.KAoSSecurityException;

import mil.af.rl.im.capi.client.core.interfaces.Configurator;
import mil.af.rl.im.capi.client.core.interfaces.SubscriberSequence;
import mil.af.rl.jbi.platform.shared.capi.core.plugin.interfaces.Receptor;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.exception.InvalidAttributeXMLException;
import org.infospherics.jbi.client.exception.InvalidPredicateException;
import org.infospherics.jbi.client.exception.ObjectUnavailableException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.PredicateLanguageException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.StaleSequenceUIDException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.infospherics.jbi.client.exception.UnknownAttributeException;
import org.infospherics.jbi.client.exception.UnrecognizedObjectTypeException;

/**
 * The KAoSSubscriberSequence handles the subscriber operations.
 * 
 */
public class KAoSSubscriberSequence extends KAoSInterceptor implements
		SubscriberSequence {

	/**
	 * The CAPI subscriber built in the constructor; package-private and assigned only there.
	 */
	SubscriberSequence _subscriberSequence;

	public KAoSSubscriberSequence(String connUID, String seqUID,
			String informationObjectType, String version) {
		_subscriberSequence = getOriginalSubscriberSequence(connUID, seqUID,
				informationObjectType, version);
	}

	// instantiates the client's original subscriber sequence
	private SubscriberSequence getOriginalSubscriberSequence(
			String connUID, String seqUID, String informationObjectType,
			String version) {

		// Based on this code, CAPI implementation must sport a public
		// constructor that takes the above params
		Class[] argTypes = { connUID.getClass(), seqUID.getClass(),
				informationObjectType.getClass(),
				version.getClass() };
		// All four types are String.class, so the CAPI class needs a public four-String
		// constructor; a null argument throws NullPointerException while the type array is built,
		// outside both try blocks.
		Object[] args = { connUID, seqUID, informationObjectType, version };

		Class capiClass;
		try {
			// Only ClassNotFoundException is translated here; the name is the subscriber
			// implementation from the client properties.
			capiClass = this.getClass().getClassLoader().loadClass(
					JBIOriginalConfigParams.getClientProperties()
							.getNameCapiSubscriberImpl());
		} catch (ClassNotFoundException cnfe) {
			throw new PlatformFailureException(
					"Specified CAPI implementation class was not found: ",
					cnfe);
		}

		// instantiate the CAPI implementation
		try {
			// Based on this code, CAPI implementation must sport a public
			// constructor that takes the listed params.
			Constructor connectionConstruct = capiClass
					.getConstructor(argTypes);

			// The cast is inside the try, so a class that is not a SubscriberSequence is reported
			// the same way as a missing constructor.
			return (SubscriberSequence) connectionConstruct
					.newInstance(args);
		} catch (Exception e) {
			String exceptionMessage = "Problem instantiating CAPI implementation:";
			if (e.getMessage() != null)
				exceptionMessage += "\n Details Provided: " + e.getMessage();
			// The trace is printed before rethrowing, so the failure shows on the console even if
			// the caller discards the exception.
			e.printStackTrace();
			throw new PlatformFailureException(exceptionMessage, e);
		}
	}

	public void destroySequence() throws PlatformFailureException,
			PermissionDeniedException, UnimplementedException {
		_subscriberSequence.destroySequence();
	}

	public Configurator getConfigurator()
			throws PlatformFailureException, PermissionDeniedException,
			UnimplementedException {
		return _subscriberSequence.getConfigurator();
	}

	public ObjectAvailableCallback getSequenceCallback()
			throws PlatformFailureException, PermissionDeniedException,
			UnimplementedException {
		// Forwards to the delegate, which setSequenceCallback gave the KAoSObjectAvailableCallback
		// wrapper rather than the client's own callback.
		return _subscriberSequence.getSequenceCallback();
	}

	public String getSequenceUID() throws PlatformFailureException,
			PermissionDeniedException, UnimplementedException {
		// KAoSObjectAvailableCallback calls this from its constructor to get the channel ID it
		// reports relations under.
		return _subscriberSequence.getSequenceUID();
	}

	public void setConfigurator(Configurator conf) {
		_subscriberSequence.setConfigurator(conf);
	}

	public void setProliferatorType(String prolif) {
		_subscriberSequence.setProliferatorType(prolif);
	}

	public void setReceptor(Receptor receptor) {
		_subscriberSequence.setReceptor(receptor);
	}

	public InfoObject[] getInfoObject()
			throws ObjectUnavailableException, PermissionDeniedException,
			PlatformFailureException, SequenceStateException {
		InfoObject[] objects = _subscriberSequence.getInfoObject();
		// as the callback does, withhold the objects the policy does not let this client receive
		List delivered = new ArrayList();
		// The null test in the loop condition lets a null result skip the loop; it is then
		// returned as null rather than as an empty array.
		for (int i = 0; objects != null && i < objects.length; i++) {
			try {
				// A denied object is dropped with its trace printed and the rest still go through;
				// e.g. three objects with the second denied give a two-element array of the first
				// and third, in their original order. Only KAoSSecurityException is caught, so any
				// other exception from the check ends the whole call.
				checkPolicyForInfoObject(objects[i], JBIActionConcepts.DeliverInfoObject());
				delivered.add(objects[i]);
			} catch (KAoSSecurityException e) {
				e.printStackTrace();
			}
		}
		// An empty array from the delegate gives an empty array, and so does one in which every
		// object is denied.
		return objects == null ? null : (InfoObject[]) delivered.toArray(new InfoObject[delivered.size()]);
	}

	/*
	 * Wraps the client's callback with a KAoSObjectAvailableCallback, which
	 * checks policy and reports publisher/channel relations before passing
	 * the objects on to the client's callback.
	 */
	public void setSequenceCallback(ObjectAvailableCallback callback)
			throws UnrecognizedObjectTypeException,
			PermissionDeniedException, PlatformFailureException,
			SequenceStateException {
		// The wrapper is built even for a null client callback, since it forwards only when one is
		// set; passing this lets it read the sequence UID and expected type through this
		// interceptor.
		ObjectAvailableCallback kaosObjectAvailableCallback = new KAoSObjectAvailableCallback(
				callback, this);
		// Only the wrapper is registered with the delegate, so pushed objects reach the client
		// callback only through its policy check.
		_subscriberSequence.setSequenceCallback(kaosObjectAvailableCallback);
	}

	public void setSequencePredicate(String subscriptionPredicate)
			throws InvalidPredicateException,
			PredicateLanguageException, PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_subscriberSequence.setSequencePredicate(subscriptionPredicate);
	}

	public void activateSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_subscriberSequence.activateSequence();
	}

	public String getInfoObjectTypeName() {
		return _subscriberSequence.getInfoObjectTypeName();
	}

	public String getInfoObjectVersion() {
		return _subscriberSequence.getInfoObjectVersion();
	}

	public String getSequenceAttribute(String attributeTypeName,
			String version) throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		return _subscriberSequence.getSequenceAttribute(attributeTypeName,
				version);
	}

	public int getSequenceState() throws PlatformFailureException,
			PermissionDeniedException {
		return _subscriberSequence.getSequenceState();
	}

	public void pauseSequence() throws PlatformFailureException,
			PermissionDeniedException {
		_subscriberSequence.pauseSequence();
	}

	public void removeSequenceAttribute(String attributeTypeName,
			String version) throws PermissionDeniedException,
			UnknownAttributeException, PlatformFailureException,
			StaleSequenceUIDException, SequenceStateException {
		_subscriberSequence.removeSequenceAttribute(attributeTypeName, version);
	}

	public void resumeSequence() throws PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		_subscriberSequence.resumeSequence();
	}

	public int setSequenceAttribute(String attributeTypeName,
			String version, String attributeXML)
			throws PermissionDeniedException, InvalidAttributeXMLException,
			UnknownAttributeException, PlatformFailureException,
			SequenceStateException {
		return _subscriberSequence.setSequenceAttribute(attributeTypeName,
				version, attributeXML);
	}

}
