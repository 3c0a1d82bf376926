/*
 * Watches a directory service through a tunnel client and mirrors what it sees in a monitor map
 * viewer. The constructor connects, and initialize must run next: it creates the viewer before
 * registering for registration and deregistration updates. update() is the single entry point for
 * every notification: it caches agent descriptions, registers relation, channel and obligation
 * observers on each newly seen guard, keeps the channel-to-actor tables, and forwards
 * registrations, deregistrations and resolved relations to the viewer. The query methods look up
 * an agent in the same description cache and invoke extension components on one of its guards.
 */
package coi.cmap.monitor;

import coi.semanticTranslator.SemanticTranslationInfo;

import core.base.Core;
import core.base.Module;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;

import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.observe.NotificationException;
import kaos.core.csi.policy.ObligationViolationException;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Msg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.kpat.tunnel.TunnelClient;
import kaos.policy.information.OntologyPolicyContainer;
import kaos.policy.util.KAoSPolicyBuilderImpl;

import nlk.util.CMapComponent;

public class MonitorMapHelper implements KAoSObserver {
	/**
	 * The connection is made at construction, so a failed connection throws and leaves no helper
	 * behind.
	 */
	public MonitorMapHelper(String url) throws Exception{
		_tunnelClient = new TunnelClient();
		_tunnelClient.connectToDS(url);
	}
	public void initialize(final CMapComponent cmc,final Module module,final Core core){
		_module = module;
		_cmc = cmc;
		// The viewer is built before the observer is registered below, so the first update already
		// has a viewer to forward to.
		_mmv = new MonitorMapViewer(cmc,module,core,this);
		cmc.getGraphicalConceptMapRef().getConceptMapRef().put("isMontioredMap", "true");
		Hashtable updateTypes = new Hashtable();
		Hashtable condition = new Hashtable();
		// Registration updates are filtered by the agent-list condition, while deregistration
		// updates are taken with an empty condition.
		condition.put(KAoSConstants.AGENT_LIST,KAoSConstants.AGENT_LIST);
		updateTypes.put(KAoSConstants.REGISTRATION_UPDATE,condition);
		updateTypes.put(KAoSConstants.DEREGISTRATION_UPDATE,new Hashtable());
		try {
		_tunnelClient.registerObserver(updateTypes,this);
		} catch (Exception ex) {
		    // A failed registration is only printed; the helper then stays alive but never
		    // receives updates.
		    ex.printStackTrace();
		}

	}
	public void entityRegistered(String id, List ontologicalTypes, List domains){
		System.out.println("An entity registered: " + id);
		_mmv.entityRegistered(id,ontologicalTypes,domains);
		
	}
	public void entityDeregistered(String id){
		System.out.println("An entity de-registered: " + id);
		_mmv.entityDeregistered(id);
	}
	public void newRelation(String fromId, String fromIdChannel, String toId, String toIdChannel){
		System.out.println("A new relation was formed between: " + fromId + " and " + toId);
		_mmv.newRelation(fromId,fromIdChannel,toId,toIdChannel);
	}
	// queries for outgoing relations from a given agent at a given channel...
	public Map queryRelations(String fromId, String fromIdChannel) throws Exception {
		Vector args = new Vector(1);
		args.add(fromIdChannel);
		// The description only decides whether the agent is known; an unknown agent yields null
		// rather than an empty map.
		DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription)_agentDescriptions.get(fromId);
		if (desc==null)
				return null;
		// A relation is recorded by the guard of the program that received the object, so every
		// guard observed is asked and the answers merged; a guard that has left is skipped.
		Map relations = new Hashtable();
		// The loop walks a copied Vector, so guard ids added by update() during the loop do not
		// disturb the iteration.
		for (Iterator it=new Vector(_guardIds).iterator(); it.hasNext();) {
			try {
				Map found = (Map)_tunnelClient.invokeKAoSExtensionComponentMethod("RelationMonitor",
						"http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService",
					"queryRelations",args,(String)it.next());
				if (found != null)
					relations.putAll(found);
			} catch (Exception xcp) {
				System.out.println("MonitorMapHelper.queryRelations: " + xcp);
			}
		}
		return relations;
		
	}
	/**
	 * Gets a list of the actions this agent is capable of.
	 * @param id the agentID.
	 * @return list of available actions for this agent.
	 * @throws Exception
	 */
	public List getActions(String id) throws Exception{
		Vector args = new Vector(1);
		args.add(id);
		DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription)_agentDescriptions.get(id);
		// The first guard listed for the agent serves the call, so the agent must already have
		// been cached by a registration update.
		String guardId = (String)desc.getGuardIDs().get(0);
		return (List)_tunnelClient.invokeKAoSExtensionComponentMethod("OntologyAnnotation", 
				"http://ontology.ihmc.us/OntologyAnnotation.owl#OntologyAnnotationService",
			"getActions",args,guardId);
	}
	/**
	 * Queries the agent's ontology annotation service with the given action and agent.
	 * @param actionURL the URL of the action.
	 * @param id the agentID.
	 * @return the list returned by the service.
	 * @throws Exception
	 */
	public List getInfoObjectTypesForAction(String actionURL, String id) throws Exception{
		Vector args = new Vector(2);
		args.add(actionURL);
		args.add(id);
		DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription)_agentDescriptions.get(id);
		String guardId = (String)desc.getGuardIDs().get(0);
		return (List)_tunnelClient.invokeKAoSExtensionComponentMethod("OntologyAnnotation", 
				"http://ontology.ihmc.us/OntologyAnnotation.owl#OntologyAnnotationService",
			"getInfoObjectTypesForAction",args,guardId);
	}
	/**
	 * Adds Semantic Translator OWL to the specified node
	 * @param nodeId the agent ID of the node.
	 * @param mySemanticTranslationInfo the object reference to be set for this node.
	 */
	public void addTranslationInfo(String nodeId, SemanticTranslationInfo mySemanticTranslationInfo) throws Exception{
		Vector args = new Vector(1);
		args.add(mySemanticTranslationInfo);
		DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription)_agentDescriptions.get(nodeId);
		String guardId = (String)desc.getGuardIDs().get(0);
		_tunnelClient.invokeKAoSExtensionComponentMethod("SemanticTranslator", 
				"http://ontology.ihmc.us/SemanticTranslation.owl#SemanticTranslationService",
			"addTranslationInfo",args,guardId);
	}
	public List getActorDomains(String id) throws Exception  {
		// Unlike the other lookups, this asks the directory directly instead of reading the local
		// description cache.
		return (_tunnelClient.getAgentDescriptionForAgentID(id)).getDomainNames();
	}
	public Enumeration getActorOntTypes(String id) throws Exception  {
		return (_tunnelClient.getAgentDescriptionForAgentID(id)).getEntityOntologicalTypeNames();
	}
	/**
	 * Each policy for the entity is rebuilt as an ontology container and stored as text under its
	 * policy name, so two policies sharing a name keep only the later one.
	 */
	public Map getActorPoliciesInOWL(String id) throws Exception {
		PolicyMsg currentPolicy;
		KAoSPolicyBuilderImpl currentPolicyBuilder;
		OntologyPolicyContainer opc;
		Map owlPolicies = new Hashtable();
		Vector actorPolicies = _tunnelClient.getPoliciesForEntity(id);
		Iterator actorPoliciesIT = actorPolicies.iterator();
		while (actorPoliciesIT.hasNext()){
			Msg currentPolicyM = (Msg) actorPoliciesIT.next();
			currentPolicy = new PolicyMsg(currentPolicyM);
			currentPolicyBuilder = new KAoSPolicyBuilderImpl(currentPolicy);
			opc = currentPolicyBuilder.getPolicy();
			// The output format is a static field, set before toString so that every container in
			// the loop is printed in that format.
			OntologyPolicyContainer.currentFormat = "RDF/XML-ABBREV";
			String pName = currentPolicy.getName();
			owlPolicies.put(pName,opc.toString());
		}
		return owlPolicies;
	}
	
	public void monitorObligationViolations(String agentId){
		// The agent must already be in the cache, because its entity name is needed to find its
		// guards.
		KAoSAgentDescription agentDesc = (KAoSAgentDescription)_agentDescriptions.get(agentId);
		List guardDescs;		
		try {
			guardDescs = _tunnelClient.getGuardDescriptionsForEntity(agentDesc.getEntityNameAsString());
		
		Hashtable updateTypes = new Hashtable();
		Hashtable condition = new Hashtable();
		// The agent name placed in the condition is what update reads back from updateCondition
		// to identify the violating agent.
		condition.put(KAoSConstants.AGENT_NAME,agentId);
		updateTypes.put("ObligationViolation",condition);
		KAoSEntityDescription guardDesc;
		// One obligation observer is registered per guard, all sharing the same condition table.
		for (Iterator it2=guardDescs.iterator(); it2.hasNext();){
			guardDesc = (KAoSEntityDescription)it2.next();
			_tunnelClient.registerKAoSExtensionComponentObserver("ObligationMonitor",
					"http://ontology.ihmc.us/ObligationMonitor.owl#ObligationMonitor",
					updateTypes,guardDesc);
		}
		} catch (Exception xcp){
			// Any failure stops registration for the remaining guards and is only printed.
			xcp.printStackTrace();
		}
		
	}
	public void handleObligationViolation(String agentId,ObligationViolationException xcp){
		List violations = xcp.getViolatedObligations();
		// Each reported violation opens its own dialog listing the violated obligations.
		ObligationViolationDlg ovd = new ObligationViolationDlg(agentId,violations);
		ovd.pack();
		ovd.setVisible(true);
	}
	public void update(String observableID, String updateType,
			Object updateCondition, Object update)
			throws NotificationException {
			// Update types are matched in order; registration uses an exact match, and the rest
			// ignore case.
			if (updateType.equals(KAoSConstants.REGISTRATION_UPDATE)) {
				Vector descs = new Vector();
				// A registration may carry a single description or a list of them; any other
				// payload leaves descs empty and nothing happens.
				if (update instanceof KAoSAgentDescription) {
					descs.add(update);
				}
				else if (update instanceof List) {
					descs.addAll((List)update);
				}
				
				for (Iterator it = descs.iterator(); it.hasNext();) {
					Object desc = it.next();
					if (desc instanceof KAoSAgentDescription) {
						KAoSAgentDescription agentDesc = (KAoSAgentDescription)desc;
						Vector ontologicalTypes = new Vector();
						Map ontTypesMap = agentDesc.getEntityOntologicalTypes();
						if (ontTypesMap!=null)
							ontologicalTypes.addAll(ontTypesMap.keySet());
						// The description is cached before the guard check, so agents skipped
						// below still count as known to the lookup methods.
						_agentDescriptions.put(agentDesc.getEntityNameAsString(), agentDesc);
						// skip agents that have no guards
						if (agentDesc.getGuardIDs().isEmpty())
							continue;
						List guardDescs;
						try {
							guardDescs = _tunnelClient.getGuardDescriptionsForEntity(agentDesc.getEntityNameAsString());
							// One condition table subscribes the guard to relation,
							// producer-channel and consumer-channel updates at once.
							Hashtable condition = new Hashtable();
							condition.put("newRelationUpdate",new Hashtable());
							condition.put("newProducerChannelUpdate",new Hashtable());
							condition.put("newConsumerChannelUpdate",new Hashtable());

							KAoSEntityDescription guardDesc;
							for (Iterator it2=guardDescs.iterator(); it2.hasNext();){
								guardDesc = (KAoSEntityDescription)it2.next();
								// A guard shared by several agents is observed only once; its id
								// is recorded only after registration succeeds, so a failed guard
								// is tried again on a later registration.
								if (!_guardIds.contains(guardDesc.getEntityNameAsString())){
									_tunnelClient.registerKAoSExtensionComponentObserver("RelationMonitor",
											"http://ontology.ihmc.us/RelationMonitor.owl#RelationMonitorService",
											condition,guardDesc);
									_guardIds.add(guardDesc.getEntityNameAsString());
								}
							}
							// Obligation monitoring is registered again for every registered
							// agent, even on guards already observed.
							monitorObligationViolations(agentDesc.getEntityNameAsString());
						}
						catch (Exception xcp){
							xcp.printStackTrace();
						}
						
						// The viewer is told of the agent even when the guard setup above failed,
						// since the catch only prints.
						entityRegistered(agentDesc.getEntityNameAsString(),ontologicalTypes,agentDesc.getDomainNames());
					}
				}
			} else if (updateType.equalsIgnoreCase(KAoSConstants.DEREGISTRATION_UPDATE)) {
				AgentDescription desc = (AgentDescription)update;
				if (desc instanceof KAoSAgentDescription) {
					KAoSAgentDescription agentDesc = (KAoSAgentDescription)desc;
					_agentDescriptions.remove(agentDesc.getEntityNameAsString());
					entityDeregistered(agentDesc.getEntityNameAsString());
				}
			}
			else if (updateType.equalsIgnoreCase("newRelationUpdate")){
				Hashtable table = (Hashtable)update;
				// Only the first key of the table is read; for {"chA":"chB"} the relation runs
				// from producer channel chA to consumer channel chB.
				String fromIdChannel = (String)table.keys().nextElement();
				String toIdChannel = (String)table.get(fromIdChannel);
				if ((fromIdChannel==null)||(toIdChannel==null))
					return;
				// Both channels must have been announced by earlier channel updates; otherwise the
				// relation is dropped, not kept for later.
				String fromId = (String)this.channelsToProducers.get(fromIdChannel);
				String toId = (String)this.channelsToConsumers.get(toIdChannel);
				if ((fromId==null)||(toId==null)){
					System.out.println("The channels have not been registered... returning");
					return;
				}
				this.newRelation(fromId,fromIdChannel,toId,toIdChannel);
			}
			else if (updateType.equalsIgnoreCase("newProducerChannelUpdate")){
				// Producer and consumer announcements share one handler and differ only in the key
				// they read and the tables they fill.
				handleChannelInfoUpdate(update,"ProducerID",this.producerChannels,this.channelsToProducers);
			}
			else if (updateType.equalsIgnoreCase("newConsumerChannelUpdate")){
				handleChannelInfoUpdate(update,"CunsumerID",this.consumerChannels,this.channelsToConsumers);
			}
			else if (updateType.equalsIgnoreCase("ObligationViolation")){
				Hashtable condition = (Hashtable)updateCondition;
				// The violating agent is identified by the name stored in the condition when the
				// observer was registered.
				String agentId = (String)condition.get(KAoSConstants.AGENT_NAME);
				handleObligationViolation(agentId, (ObligationViolationException)update);
			}
			else
				System.out.println("other relation");
	}
	/**
	 * The table is chained: actorType maps to the actor id, the actor id to the channel id, and
	 * the channel id to its type. For {"ProducerID":"a1","a1":"c7","c7":"video"} this stores c7 as
	 * "video" under a1 and maps c7 back to a1. A missing actor or channel ends the update without
	 * change.
	 */
	private void handleChannelInfoUpdate(Object update,String actorType,Hashtable actorChannels,Hashtable channelMap){
		Hashtable table = (Hashtable)update;
		String actorId = (String)table.get(actorType);
		if (actorId==null)
			return;
		String channelId = (String)table.get(actorId);
		if (channelId==null)
			return;
		if (actorChannels.get(actorId)==null){
			actorChannels.put(actorId,new Hashtable());
		}
		Hashtable currentChannels = (Hashtable)actorChannels.get(actorId);
		if (currentChannels.get(channelId)!=null){
		}
		String channelType = (String)table.get(channelId);
		// A channel announced without a type is still recorded, with an empty type.
		if (channelType==null)
			channelType="";
		currentChannels.put(channelId,channelType);
		// The reverse map keeps one actor per channel, so a channel announced again by another
		// actor is reassigned to it.
		channelMap.put(channelId,actorId);
	}
	
	public String getID() {
		return _id;
	}private String _id = UniqueIdentifier.GenerateUID();
	private Module _module; 
	private Hashtable _agentDescriptions = new Hashtable();
	private TunnelClient _tunnelClient;
	private CMapComponent _cmc;
	/**
	 * Guard ids written by update() and read by queryRelations.
	 */
	private HashSet _guardIds = new HashSet();
	private Hashtable producerChannels = new Hashtable();
	/**
	 * Maps channel id to producer id; newRelationUpdate resolves the sending end of a relation
	 * here.
	 */
	public Hashtable channelsToProducers = new Hashtable();
	private Hashtable consumerChannels = new Hashtable();
	/**
	 * Maps channel id to consumer id, filled from consumer channel announcements and read for the
	 * receiving end of a relation.
	 */
	public Hashtable channelsToConsumers = new Hashtable();
	private MonitorMapViewer _mmv;
	public MonitorMapViewer getMmv() {
		return _mmv;
	}

}
