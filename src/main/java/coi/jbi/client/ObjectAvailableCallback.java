/*
 * Receives batches of info objects delivered to a subscription and reports a relation from each
 * matching object's publisher to this subscription's channel. The constructor captures the
 * subscriber sequence, the ontology class URI, the relation monitor service and the sequence UID
 * used as the channel id, and objectsAvailable reads them for each object. Objects whose type
 * differs from the sequence's type are only logged. No relation is reported while the service or
 * the channel id is null.
 */
package coi.jbi.client;

import coi.relationMonitor.RelationMonitorService;

import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.StaleSequenceUIDException;
import org.infospherics.jbi.client.exception.UnimplementedException;

public class ObjectAvailableCallback implements org.infospherics.jbi.client.ObjectAvailableCallback {

	protected RelationMonitorService _relationMonitorService = null; 
	protected SubscriberSequence _subscriberSeq = null;
	protected String _subscriptionOntClassURI = null;
	protected String channelId = null;
	
	public ObjectAvailableCallback(SubscriberSequence mySubscriberSequence, String subscriptionOntClassURI) {
		// The guard may be null, in which case _relationMonitorService stays null and every
		// matching object later takes the logging branch instead of reporting.
		KAoSGuard guard = (KAoSGuard) GuardRetriever.getGuard();
		_subscriberSeq = mySubscriberSequence; 
		_subscriptionOntClassURI = subscriptionOntClassURI;
		if (guard != null)
			_relationMonitorService = (RelationMonitorService) guard.getKAoSExtensionComponents("RelationMonitor", "http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService");
		// If reading the UID throws any of the four caught exceptions, channelId stays null, which
		// disables reporting for this callback's whole lifetime.
		try {
			//The sequence UID is read through the CAPI impl class.
			//TODO: need to use something less brittle than casting to CAPI class
			channelId = ((mil.af.rl.im.capi.client.impl.SubscriberSequence)mySubscriberSequence).getSequenceUID();
		} catch (StaleSequenceUIDException e) {
			e.printStackTrace();
		} catch (UnimplementedException e) {
			e.printStackTrace();
		} catch (PlatformFailureException e) {
			e.printStackTrace();
		} catch (PermissionDeniedException e) {
			e.printStackTrace();
		}

	}
	
	public void objectsAvailable(InfoObject[] objects) {
		// A null or empty array returns at once without logging.
		if (objects!=null && objects.length!=0) {
			for (int i = 0; i < objects.length; i++) {
				InfoObject obj = objects[i];
				// Each object has its own try block, so an exception from one object is printed
				// and the loop goes on with the next.
				try {
					InfoObjectHelper infoObjHelper = new InfoObjectHelper(obj);
					String infoObjType = infoObjHelper.getTypeName();
					// Only objects of exactly the sequence's type name count; the comparison is
					// case-sensitive.
					if (infoObjType.equals(_subscriberSeq.getInfoObjectTypeName())) {
						//RelationMonitor handling - report a relation.
						String pubId = infoObjHelper.getPublisherID();
						// A relation from a channel to itself is skipped. The same message below
						// is printed whichever of the three conditions fails, including a matching
						// publisher id.
						if ((_relationMonitorService != null) && (channelId != null) && (!channelId.equals(pubId))) {
							_relationMonitorService.reportRelation(pubId, channelId, _subscriptionOntClassURI, true);
							System.out.println("Reported Relation " + pubId + "   " + channelId + "   " + _subscriptionOntClassURI);
						} 
						else {
							System.out.println("\n\n\tNULL RelationMonitor Service");
						}
					} else {
						System.out.println("received data I wasn't subscribed to - need xpath filter to exclude " + infoObjType);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
	}

}
