package coi.jbi.interceptors;

import coi.jbi.client.InfoObjectHelper;
import coi.jbi.ontology.JBIActionConcepts;
import coi.relationMonitor.RelationMonitorService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import kaos.core.csi.OntInstanceDescription;
import kaos.core.csi.OntInstanceDescriptionImpl;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSGuard;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.ObjectAvailableCallback;
import org.infospherics.jbi.client.SubscriberSequence;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;
import org.infospherics.jbi.client.exception.UnimplementedException;

/**
 * Implements an interceptor for ObjectAvailableCallback.
 * 
 */
public class KAoSObjectAvailableCallback extends KAoSInterceptor implements ObjectAvailableCallback{

    protected RelationMonitorService _relationMonitorService = null;
    protected SubscriberSequence _subscriberSeq = null;
    protected String channelId = null;
    // keep the client's _originalClientObjectAvailableCallback around
    protected ObjectAvailableCallback _originalClientObjectAvailableCallback = null;
        
    /**
     * mySubscriberSequence must be a KAoSSubscriberSequence; anything else throws
     * ClassCastException, which is not caught. The inherited constructor may throw
     * KAoSSecurityException. With no guard the relation monitor stays null, and a failed UID
     * lookup leaves channelId null; either one disables relation reporting.
     */
    public KAoSObjectAvailableCallback(ObjectAvailableCallback originalClientObjectAvailableCallback,
    		SubscriberSequence mySubscriberSequence) {
    	// the client's callback may be null; it is only forwarded to when set
		_originalClientObjectAvailableCallback = originalClientObjectAvailableCallback;
        KAoSGuard guard = (KAoSGuard)GuardRetriever.getGuard();
        _subscriberSeq = mySubscriberSequence;
        // look up the RelationMonitorService extension component registered with the guard
        if (guard != null)
            _relationMonitorService =
            (RelationMonitorService)guard.getKAoSExtensionComponents(
                "RelationMonitor", "http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService");
        try {
			channelId = ((KAoSSubscriberSequence)mySubscriberSequence).getSequenceUID();
		} catch (UnimplementedException e) {
			e.printStackTrace();
		} catch (PlatformFailureException e) {
			e.printStackTrace();
		} catch (PermissionDeniedException e) {
			e.printStackTrace();
		}
    }


    /**
     * Called whenever new InfoObjects are available, extracts publisherID from the InfoObject metaInformation and reports relationship between channelID/publisherID.
     * The objects are then forwarded to the client's original callback.
     *
     * @param objects The InfoObjects that this SubscriberSequence has received notice of.
     */
	public void objectsAvailable(InfoObject[] objects) {
		
		// A null or empty batch is dropped without calling the client's callback.
		if ((objects != null) && (objects.length != 0)) {
			List delivered = new ArrayList();
			for(int i=0; i<objects.length; i++)
			{
				InfoObject IO = objects[i];
				// Set only after the policy check passes. A denial or any earlier failure
				// withholds the object, while a failure during relation reporting still lets it
				// through.
				boolean deliver = false;
				try {					
					
					InfoObjectHelper infoObjHelper = new InfoObjectHelper(IO);
					
					//Check whether the current action is allowed by the current policy.
					checkPolicyForInfoObject(infoObjHelper.getMetadata(), JBIActionConcepts.DeliverInfoObject());
					deliver = true;

					String infoObjType = infoObjHelper.getTypeName();
					
					/*
					 * This verifies that the type of data received is
					 * what we were expecting.
					 * 
					 */
					if (infoObjType.equals(_subscriberSeq.getInfoObjectTypeName()) == true)
					{
						String pubId = infoObjHelper.getPublisherID();
						// reflect relation between publisherID & channelID
						if (_relationMonitorService != null && channelId != null && !channelId.equals(pubId)) {
							// unmarshall InfoObject's metadata and extract InfoObject type to report here
							OntInstanceDescription currentInfoObject = null; 
							String originalMetainformation = null; 
							//Create an ontology representation of the InfoObject to report its type.
							try {
								originalMetainformation = infoObjHelper.getMetadata(); 
								currentInfoObject = new OntInstanceDescriptionImpl(originalMetainformation); 
							} catch (URISyntaxException e1) {
								e1.printStackTrace();
							} catch (UnimplementedException e) {
								e.printStackTrace();
							}
							// Reported as the type when the metadata cannot be parsed.
							String ontTypeOfMetainformation = "Unknown";
							if(currentInfoObject != null) {
								ontTypeOfMetainformation = ((String)(currentInfoObject.getTypes()).toArray()[0]);
							}
								
							_relationMonitorService.reportRelation(pubId, channelId, ontTypeOfMetainformation, true);
							System.out.println("Reported Relation " + pubId + "   " + channelId + "   " + ontTypeOfMetainformation);
						}
						else {
							System.out.println("\n\n\tNULL RelationMonitor Service");
						}
					} 
					else
					{						
						System.out.println("received data I wasn't subscribed to - need xpath filter to exclude " +
							infoObjType);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				if (deliver) {
					delivered.add(IO);
				}
				
			} 		
			// forward call to original JBI listener
			if (_originalClientObjectAvailableCallback != null && !delivered.isEmpty()) {
				// The original array is reused when nothing was withheld; otherwise a new array
				// keeps the surviving objects in their original order.
				InfoObject[] toDeliver = (delivered.size() == objects.length) ? objects
						: (InfoObject[]) delivered.toArray(new InfoObject[delivered.size()]);
				_originalClientObjectAvailableCallback.objectsAvailable(toDeliver);
			}
		}
	}
}
