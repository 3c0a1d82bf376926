/*
 * Contract for a service that records which ids communicate and with which info object types,
 * announces new relations and channels, and returns what it has recorded. The constants name the
 * update types sent to observers and the keys that mark the producer or consumer in channel
 * updates.
 */
package coi.relationMonitor;

import java.util.Map;

public interface RelationMonitorService 
{
        public static final String RELATION_MONITOR_SERVICE_URL
            = "http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService";
        public static final String NEW_RELATION_UPDATE="newRelationUpdate";
        public static final String NEW_PRODUCER_CHANNEL_UPDATE="newProducerChannelUpdate";
        public static final String NEW_CONSUMER_CHANNEL_UPDATE="newConsumerChannelUpdate";
        public static final String CONSUMER_ID="CunsumerID";
        public static final String PRODUCER_ID="ProducerID";
        
        
        public void reportRelation(String fromId,String toId,String infoObjectType,boolean isProducer);
        
        public void reportProducerChannel(String producerId,String channelId,String infoObjectType);
        
        public void reportConsumerChannel(String consumerId,String channelId,String infoObjectType);
        
        public Map queryRelations(String fromId);
        
        public Map getRelations();        

}
