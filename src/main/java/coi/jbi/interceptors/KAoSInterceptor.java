/*
 * Base class for the KAoS interceptors, keeping static state shared by every instance: the client
 * name, the agent configuration and description, the lazily fetched translation and obligation
 * services, and a counter that numbers action instances. Each constructor fetches the KAoS
 * registration over tcp and overwrites the agent configuration and client name, which
 * registerWithKAoS then needs. The policy checks build an action instance description, report it
 * to the obligation monitor if one exists, and ask KAoS policy checking, throwing
 * KAoSSecurityException when checking is unavailable or fails. translateInfoObject rebuilds an
 * info object with translated metadata, and deregisterFromKAoS acts only once registerWithKAoS has
 * created the agent description.
 */
package coi.jbi.interceptors;

import coi.semanticTranslator.SemanticTranslationService;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.service.ServiceFailure;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;

import kaos.core.csi.ActionInstanceDescription;
import kaos.core.csi.ActionInstanceDescriptionImpl;
import kaos.core.csi.CSIFactory;
import kaos.core.csi.OntInstanceDescription;
import kaos.core.csi.OntInstanceDescriptionImpl;
import kaos.core.csi.OntPropertyDescription;
import kaos.core.csi.OntPropertyDescriptionImpl;
import kaos.core.csi.extension.obligation.ObligationMonitor;
import kaos.core.csi.policy.KAoSSecurityException;
import kaos.core.csi.policy.PolicyChecking;
import kaos.core.csi.registration.AgentConfiguration;
import kaos.core.csi.registration.Registration;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.exception.InvalidMetadataException;
import org.infospherics.jbi.client.exception.InvalidPayloadException;
import org.infospherics.jbi.client.exception.ObjectSizeException;
import org.infospherics.jbi.client.exception.ObjectUnavailableException;
import org.infospherics.jbi.client.exception.PausedSequenceException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.SequenceStateException;
import org.infospherics.jbi.client.exception.TimeoutException;
import org.infospherics.jbi.client.exception.UnimplementedException;
import org.infospherics.jbi.client.exception.UnsupportedVersionException;
import org.infospherics.jbi.client.exception.VersionNumberException;

public class KAoSInterceptor {
	/**
	 * Empty until the first instance is constructed; then holds the agent id and is used as the
	 * actor of every action description.
	 */
	private static String _clientName = "";

	private static AgentConfiguration myAgentConfig = null;

	/**
	 * Set only by registerWithKAoS; while null, deregisterFromKAoS does nothing.
	 */
	private static KAoSAgentDescription myAgentDesc = null;

	private static SemanticTranslationService mySemanticTranslationService = null;

	private static ObligationMonitor myObligationMonitor = null;

	/**
	 * Suffix that keeps action instance ids distinct, e.g. action name X with counter 3 gives id
	 * XAID3; it is static, so all instances share one sequence, and it advances only when the
	 * description was built.
	 */
	private static int processedAIDnum = 0;

	public KAoSInterceptor() {

		Registration registration = null;

		// The transport is set before the registration lookup so the lookup uses tcp.
		CSIFactory.setCurrentTransport("tcp");

		try {
			registration = CSIFactory.getRegistration();
		} catch (Exception e1) {
			// Any lookup failure makes construction of every interceptor subclass fail.
			throw new KAoSSecurityException("No KAoS registration: " + e1);
		}

		myAgentConfig = registration.getAgentConfiguration();
		_clientName = myAgentConfig.getAgentId();
	}

	public void checkPolicyForJBIAction(String jbiActionName)
			throws KAoSSecurityException {

		ActionInstanceDescription actionAID = null;

		try {
			actionAID = new ActionInstanceDescriptionImpl(jbiActionName
					+ "AID" + processedAIDnum, jbiActionName, _clientName);

			processedAIDnum++;

		} catch (URISyntaxException e1) {
			// On either exception actionAID stays null and is still passed to the obligation
			// monitor and the permission check.
			e1.printStackTrace();
		} catch (UnimplementedException e) {
			e.printStackTrace();
		}

		// The monitor is told the action happened before permission is checked, so it is told even
		// when the action is then denied.
		if (getObligationMonitor() != null)
			getObligationMonitor().obligationFulfilled(null, actionAID);

		PolicyChecking policyChecking = null;
		try {
			policyChecking = CSIFactory.getPolicyChecking();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// an action that cannot be checked is denied
		if (policyChecking != null) {
			try {
				// Only NullPointerException and ServiceFailure are turned into
				// KAoSSecurityException; any other unchecked exception from checkPermission passes
				// through unchanged, and a normal return lets the action proceed.
				policyChecking.checkPermission(actionAID, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
				throw new KAoSSecurityException("Policy check failed for " + jbiActionName + ": " + e);
			} catch (ServiceFailure e) {
				e.printStackTrace();
				throw new KAoSSecurityException("Policy check failed for " + jbiActionName + ": " + e);
			}
		} else
			throw new KAoSSecurityException("No policy checking for " + jbiActionName);
	}

	/**
	 * A null info object, or metadata that cannot be read, gives null metadata, and the check then
	 * runs without an accessed entity.
	 */
	public void checkPolicyForInfoObject(InfoObject IO, String jbiActionName)
			throws KAoSSecurityException {
		String originalMetainformation = null;
		try {
			if (IO != null)
				originalMetainformation = IO.getMetadata();

		} catch (UnimplementedException e) {
			e.printStackTrace();
		} catch (ObjectUnavailableException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

		checkPolicyForInfoObject(originalMetainformation, jbiActionName);
	}

	public void checkPolicyForInfoObject(String IOmetainformation,
			String jbiActionName) throws KAoSSecurityException {

		ActionInstanceDescription actionAID = null;
		OntInstanceDescription currentInfoObject = null;
		try {
			actionAID = new ActionInstanceDescriptionImpl(jbiActionName
					+ "AID" + processedAIDnum, jbiActionName, _clientName);

			processedAIDnum++;

			// Parsed metadata becomes an ontology instance attached to the action as its
			// accessedEntity value, keyed by the instance name, so policies can judge the object
			// accessed as well as the action.
			if (IOmetainformation != null) {
				currentInfoObject = new OntInstanceDescriptionImpl(
						IOmetainformation);

				OntPropertyDescription accessedEntity = new OntPropertyDescriptionImpl(
						ActionConcepts.accessedEntity());
				accessedEntity.addValue(currentInfoObject.getName());
				accessedEntity.setValueDescForValue(currentInfoObject
						.getName(), currentInfoObject);

				actionAID.addProperty(accessedEntity);
			}

		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (UnimplementedException e) {
			e.printStackTrace();
		}

		if (getObligationMonitor() != null)
			getObligationMonitor().obligationFulfilled(null, actionAID);

		PolicyChecking policyChecking = null;
		try {
			policyChecking = CSIFactory.getPolicyChecking();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// an action that cannot be checked is denied
		if (policyChecking != null) {
			try {
				policyChecking.checkPermission(actionAID, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
				throw new KAoSSecurityException("Policy check failed for " + jbiActionName + ": " + e);
			} catch (ServiceFailure e) {
				e.printStackTrace();
				throw new KAoSSecurityException("Policy check failed for " + jbiActionName + ": " + e);
			}
		} else
			throw new KAoSSecurityException("No policy checking for " + jbiActionName);
	}

	/**
	 * IO must not be null, since getMetadata is called on it outside any null check.
	 */
	public InfoObject translateInfoObject(InfoObject IO)
			throws PausedSequenceException, PlatformFailureException,
			PermissionDeniedException, SequenceStateException {
		OntInstanceDescription currentInfoObject = null;
		String originalMetainformation = null;
		try {
			originalMetainformation = IO.getMetadata();

			currentInfoObject = new OntInstanceDescriptionImpl(
					originalMetainformation);

		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (UnimplementedException e) {
			e.printStackTrace();
		} catch (ObjectUnavailableException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

		// Any metadata read or parse failure ends here as PlatformFailureException naming the info
		// object type.
		if (currentInfoObject == null)
			throw new PlatformFailureException("Unreadable metadata of " + IO.getTypeName());

		String translatedMetainformation = null;

		// The source type is the first element of getTypes().toArray(); the parsed instance must
		// have at least one type or the indexing throws.
		String sourceTypeURL = (String) (currentInfoObject.getTypes()
				.toArray())[0];

		// Without a translation service the info object is returned unchanged.
		if (getSemanticTranslationService() == null)
			return IO;

		String destinationTypeURL = getSemanticTranslationService()
				.checkIfTranslationNecessary(sourceTypeURL);

		// A null destination type means no translation is needed; the translated instance is named
		// after the source one, e.g. obj1 becomes obj1Translated.
		if (destinationTypeURL != null) {
			translatedMetainformation = getSemanticTranslationService()
					.translateMetaInformation(originalMetainformation,
							sourceTypeURL, destinationTypeURL,
							currentInfoObject.getName(),
							currentInfoObject.getName() + "Translated");
		}

		InfoObject translatedIO = null;
		// The new object keeps the type name, version and payload and is created through the
		// connection held by JBIBaseClient; any creation failure is printed and the untranslated
		// object is returned.
		if (translatedMetainformation != null) {
			try {
				translatedIO = JBIBaseClient.getConnection()
						.createInfoObject(IO.getTypeName(), IO.getVersion(),
								IO.getPayload(),
								translatedMetainformation);
			} catch (InvalidPayloadException e) {
				e.printStackTrace();
			} catch (InvalidMetadataException e) {
				e.printStackTrace();
			} catch (UnsupportedVersionException e) {
				e.printStackTrace();
			} catch (ObjectSizeException e) {
				e.printStackTrace();
			} catch (VersionNumberException e) {
				e.printStackTrace();
			} catch (ObjectUnavailableException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
		}

		if (translatedIO != null)
			IO = translatedIO;

		return IO;
	}

	/**
	 * Takes the text between the username tags, e.g. abc<username>xyz</username> gives xyz;
	 * without the opening tag the text is taken from the start, and the closing tag must be
	 * present or substring throws.
	 */
	public String getUserId(String clientRep) {

		int indx = clientRep.indexOf("<username>");
		if (indx >= 0)
			clientRep = clientRep.substring(indx + "<username>".length());
		indx = clientRep.indexOf("</username>");
		String id = clientRep.substring(0, indx);
		System.out.println("id: " + id);
		return id;
	}

	/**
	 * Relies on myAgentConfig from the constructor; it registers each configured domain, then an
	 * agent description carrying the agent's ontological types.
	 */
	public void registerWithKAoS() {

		Registration registration = null;

		CSIFactory.setCurrentTransport("tcp");

		try {
			registration = CSIFactory.getRegistration();
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS services!");
			// Without a registration nothing is registered and myAgentDesc stays as it was.
			return;
		}

		List domainNames = myAgentConfig.getDomains();

		Iterator domainsIter = domainNames.iterator();

		while (domainsIter.hasNext()) {
			String dName = (String) domainsIter.next();
			System.out.println("\n Will register domain: " + dName + "\n");
			try {
				// A directory failure on any domain aborts the whole registration, while an
				// already registered domain is skipped and the loop continues.
				registration.registerDomain(dName);
			} catch (DirectoryFailure de) {
				System.out
						.println("\n\n\t*** Due to Directory Failure unable to register domain: "
								+ dName
								+ "\n\n\t*** Will continue without KAoS services!");
				de.printStackTrace();
				return;
			} catch (AlreadyRegisteredException ae) {
				System.out
						.println("\n\t*** The following domain has already been registered: "
								+ dName);
			}
		}

		// The domain list must really be a Vector, or the cast throws ClassCastException.
		myAgentDesc = registration.createKAoSAgentDescription(myAgentConfig
				.getAgentId(), myAgentConfig.getAgentId(),
				(Vector) domainNames, "tcp", null);

		Iterator agentTypeIT = myAgentConfig.getOntologicalTypes().iterator();

		while (agentTypeIT.hasNext()) {
			// Each configured ontological type is set on the description in turn.
			myAgentDesc.setEntityOntologicalType((String) agentTypeIT.next());
		}

		try {
			// myAgentDesc is already assigned, so even when this registration fails
			// deregisterFromKAoS will later try to deregister it.
			registration.registerEntity(myAgentDesc, true, false);

		} catch (DirectoryFailure df) {
			df.printStackTrace();
			System.out.println("\n\n\tDue to Directory Failure unable to "
					+ "register client: " + myAgentConfig.getAgentId()
					+ "\n\n\t*** Will continue without KAoS services!");
		} catch (AlreadyRegisteredException are) {
			are.printStackTrace();
			System.out.println("\n\n\tClient: " + myAgentConfig.getAgentId()
					+ " has been already registered with KAoS!");
		} catch (GuardInstantiationException gie) {
			gie.printStackTrace();
			System.out
					.println("\n\n\tDue to Guard instantiation failure unable to "
							+ "register client: "
							+ myAgentConfig.getAgentId()
							+ "\n\n\t*** Will continue without KAoS services!");
		}
	}

	/**
	 * Deregisters only a description built by registerWithKAoS, and prints instead of throwing on
	 * failure so callers can carry on.
	 */
	public void deregisterFromKAoS() {

		try {

			Registration registration = CSIFactory.getRegistration();

			// Use Registration interface to deregister agent entity
			if (myAgentDesc != null) {
				registration.deregisterEntity(myAgentDesc);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("\n\n\t*** UNABLE TO CONNECT TO KAoS!  Will continue without KAoS services!");
		}
	}

	public String getClientId() {
		return _clientName;
	}

	/**
	 * The service is fetched from the guard once and cached in a static field; with no guard, null
	 * is returned without caching, so later calls try again.
	 */
	protected SemanticTranslationService getSemanticTranslationService() {

		if (mySemanticTranslationService == null) {
			KAoSGuard guard = (KAoSGuard) GuardRetriever.getGuard();
			if (guard == null)
				return null;

			mySemanticTranslationService = (SemanticTranslationService) guard
					.getKAoSExtensionComponents(
							"SemanticTranslator",
							"http://ontology.ihmc.us/SemanticTranslation.owl#SemanticTranslationService");
		}

		return mySemanticTranslationService;
	}

	/**
	 * Cached the same way as the translation service; a null result, from a missing guard or from
	 * the lookup, leaves the field null so the next call retries.
	 */
	protected ObligationMonitor getObligationMonitor() {

		if (myObligationMonitor == null) {
			KAoSGuard guard = (KAoSGuard) GuardRetriever.getGuard();
			if (guard == null)
				return null;

			myObligationMonitor = (ObligationMonitor) guard
					.getKAoSExtensionComponents(
							"ObligationMonitor",
							"http://ontology.ihmc.us/ObligationMonitor.owl#ObligationMonitor");
		}

		return myObligationMonitor;
	}

}
