/*
 * Relation monitor that keeps, for every id, a table of the ids it has communicated with and a
 * RelationInfo for each, always written in both directions. reportRelation updates both sides and
 * sends NEW_RELATION_UPDATE only the first time a pair is seen. The channel reports store nothing
 * and only send updates. Observer handling is delegated to a KAoSObservableImpl built in an
 * instance initializer, which runs after super() and before each constructor body. The query
 * methods hand out the live tables.
 */
package coi.relationMonitor;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.extension.KAoSExtensionComponentImpl;
import kaos.core.csi.observe.KAoSObservable;
import kaos.core.csi.observe.KAoSObservableImpl;
import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.csi.transport.TransportSupportImpl;
import kaos.core.util.UniqueIdentifier;

public class RelationMonitorServiceImpl extends KAoSExtensionComponentImpl
	implements RelationMonitorService, KAoSObservable
{
    
        private KAoSObservableImpl _observableImpl;
         //key is an id; the value is a Hashtable mapping each related id
         // to its RelationInfo object
        private Hashtable _relationTable = new Hashtable();
               
        
	 /**
	  * Every constructor uses the first supported transport. If creating the locator fails,
	  * _observableImpl stays null and notify will throw.
	  */
	 {
            // get(0) picks the first listed transport name, and its preferred message transport
            // service is used for the observable.
            TransportSupport ts = TransportSupportImpl.getInstance();
            MessageTransportService mts
                    = ts.getServiceRoot((String)ts.getSupportedTransportsNames().get(0)).getPreferredMessageTransportService();
	    try
            {
                // The name carries a generated unique id, so each instance's observable gets a
                // distinct name.
                _observableImpl = new KAoSObservableImpl(mts, mts.newLocalLocator(),
                                                   "RelationMonitorService_"+UniqueIdentifier.GenerateUID());
            }
            catch (TransportFailure ex)
            {
                ex.printStackTrace();
            }
	 }

	 public RelationMonitorServiceImpl()
	 {
	    super();
	 }
		 
	 public RelationMonitorServiceImpl(String name,Vector properties)
	 {
	     super(name,properties);
	 }
	 
	 
		public RelationMonitorServiceImpl(String name,String properties)
	 {
	     super(name,properties);
	 }
	 
        public void reportRelation(String fromId,String toId,String infoObjectType
                                    ,boolean isProducer)
        {
            //look first in the table based on the fromID key
            Hashtable fromIdRelations=(Hashtable)_relationTable.get(fromId);
			if(fromIdRelations==null)
				fromIdRelations=new Hashtable();
            // The first report for a pair creates a RelationInfo with count 1, and later reports
            // update that record's type history, gap mean and count.
            if(!(fromIdRelations.containsKey(toId)))
            {
                    RelationInfo info=new RelationInfo(infoObjectType,new Date(),isProducer);
                    fromIdRelations.put(toId, info);

            }
            else
            {
                RelationInfo existing=(RelationInfo) fromIdRelations.get(toId);
				if(existing!=null)
				{
					existing.updateRelationInfo(infoObjectType,new Date());
					fromIdRelations.put(toId, existing);
				}
            }
            _relationTable.put(fromId, fromIdRelations); 
            
            //set the same info regarding this communication and reverse producer-consumer relation
            //from toID to fromId
            Hashtable toIDRelations=(Hashtable)_relationTable.get(toId);
            if(toIDRelations==null)
                toIDRelations=new Hashtable();
            Hashtable notifyInfo=null;
            // Both directions are always written together, so toId lacking fromId means this pair
            // has never been reported in either order. Only that case triggers a notification. If
            // fromId equals toId, both halves hit the same entry: it is updated a second time and
            // no notification is sent.
            if(!(toIDRelations.containsKey(fromId)))
            {
                    // The reverse record takes the opposite flag. Reporting A to B with true gives
                    // A's entry for B true and B's entry for A false, and the observers receive
                    // {A: B}.
                    RelationInfo info=new RelationInfo(infoObjectType,new Date(),!isProducer);

                    toIDRelations.put(fromId, info);
                    notifyInfo=new Hashtable();
                    notifyInfo.put(fromId, toId);
            }
            else
            {
                RelationInfo existing=(RelationInfo) toIDRelations.get(fromId);
				if(existing!=null)
				{
					existing.updateRelationInfo(infoObjectType,new Date());
					toIDRelations.put(fromId, existing);
				}
            }
            _relationTable.put(toId, toIDRelations); 
            
            if(notifyInfo!=null)
            notify(NEW_RELATION_UPDATE, new Hashtable(),notifyInfo);
            
        }
		
		public Map queryRelations(String fromId)
		{
            // Returns the live inner table from related id to RelationInfo, or null for an unknown
            // id.
            return (Hashtable)_relationTable.get(fromId);
		}
                
                public Map getRelations()
                {
                    // This is the outer table itself, so callers see later updates and any change
                    // they make affects the monitor.
                    return _relationTable;
                }
                     
        public void reportProducerChannel(String producerId,String channelId, String infoObjectType)
        {
            // One Hashtable carries three links: the PRODUCER_ID key maps to the producer, the
            // producer to the channel, and the channel to the type. For example, P1, C7 and T give
            // {ProducerID: P1, P1: C7, C7: T}. If two of the keys are equal, the later put
            // replaces the earlier one, and a null argument makes Hashtable.put throw
            // NullPointerException.
            Hashtable update=new Hashtable();
            update.put(PRODUCER_ID, producerId);
            update.put(producerId, channelId);
            update.put(channelId, infoObjectType);
            notify(NEW_PRODUCER_CHANNEL_UPDATE, new Hashtable(),update);
        }
        public void reportConsumerChannel(String consumerId,String channelId,String infoObjectType)
        {
            // Same layout as the producer update, keyed by CONSUMER_ID.
            Hashtable update=new Hashtable();
            update.put(CONSUMER_ID, consumerId);
            update.put(consumerId, channelId);
            update.put(channelId, infoObjectType);
            notify(NEW_CONSUMER_CHANNEL_UPDATE, new Hashtable(),update);
        }
        public void registerObserver(String updateType, Object updateCondition,
                                 KAoSObserver observer)
        {
            _observableImpl.registerObserver(updateType, updateCondition, observer);
        }

        public void deregisterObserver(String updateType, Object updateCondition,
                                       KAoSObserver observer)
        {
            _observableImpl.deregisterObserver(updateType, updateCondition, observer);
        }

        public void notify(String updateType, Object updateCondition, Object update)
        {	
            
            // Every call inside this class passes an empty Hashtable as the update condition.
            _observableImpl.notify(updateType, updateCondition, update);
        }
    
}
