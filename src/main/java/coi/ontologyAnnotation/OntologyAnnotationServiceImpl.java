/*
 * Ontology annotation service that builds, from agent configuration properties, a table mapping
 * each operation name to the distinct info object types configured for it, and answers its queries
 * from that table. Each constructor ends by fetching the agent configuration from SystemBooter and
 * passing it to setProperties, so the table is filled once the object exists. Numbered keys such
 * as op1 and op2 fold into one operation, which lets one action list several values. Entries are
 * only ever added, so calling setProperties again merges into the existing table.
 */
package coi.ontologyAnnotation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.service.ServiceProperties;

import kaos.core.csi.extension.KAoSExtensionComponentImpl;
import kaos.core.service.boot.SystemBooter;

import ri.service.boot.BootProperties;

public class OntologyAnnotationServiceImpl extends KAoSExtensionComponentImpl
                                      implements OntologyAnnotationService
{
    //operation name -> Vector of its attributes
    private Hashtable _operations =  new Hashtable();
    
    public OntologyAnnotationServiceImpl()
    {
        super();
        // If no agent configuration is available, the table stays empty: getActions returns an
        // empty list and every type lookup returns null.
        this.initAgentProps();
    }
    
    public OntologyAnnotationServiceImpl(String name,Vector properties)
    {
        super(name,properties);
        this.initAgentProps();
    }
    
    
	public OntologyAnnotationServiceImpl(String name,String properties)
    {
        super(name,properties);
        this.initAgentProps();
    }
    
    
    /**
     * These queries answer from the configured operations; the configuration names no services,
     * so the serviceID variants answer the same as their shorter twins.
     */
    public List getActions()
    {
        // The names are copied into a new Vector, so changing the result leaves the table alone.
        // The order follows the Hashtable and is unspecified.
        return new Vector(_operations.keySet());
    }
    
    
    public List getActions(String serviceID)
    {
        return getActions();
    }
    
    public List getInfoObjectTypesForAction(String actionURL)
    {
        // Returns the live Vector held in the table, with each configured value listed once, or
        // null for an action that was never configured.
        return (List)_operations.get(actionURL);
    }
    
    
    public List getInfoObjectTypesForAction(String actionURL, String serviceID)
    {
        return getInfoObjectTypesForAction(actionURL);
    }
    private void initAgentProps()
    {
        // A null configuration leaves the table as it is.
        ServiceProperties agentProps = SystemBooter.getAgentConfigProps();
        if (agentProps != null)
            this.setProperties(agentProps);
    }
    
	/**
	 * Expects props to hold a BootProperties under "javax.agent.service.OntologicalOperations"; if
	 * it is absent, nothing is loaded.
	 */
	public void setProperties(ServiceProperties props)
	{
        System.out.println("\n\n\t"
                            +"OntologyAnnotationService." 
                            +"setProperties: received:\n"+props);
        // The cast throws ClassCastException if the value under this key is not a BootProperties.
        BootProperties ontOperations = (BootProperties)props.get("javax.agent.service."+OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE_OPERATIONS);

        System.out.println("\n\n\t"
                        +"OntologyAnnotationService." 
                        +"setProperties: "+OntologyAnnotationConstants.ONTOLOGY_ANNOTATION_SERVICE_OPERATIONS+"::\n"+ontOperations);
        if (ontOperations == null)
            return;
        Iterator operationKeys=ontOperations.keySet().iterator() ;
        while(operationKeys.hasNext())
        {
            String currentOperation=(String)operationKeys.next();
            // Values must be Strings, or this cast throws.
            String operationAttribute=(String)ontOperations.get(currentOperation);
            System.out.println("\n\n\t"+currentOperation+" --> "+operationAttribute);

            //strip the trailing digits from the operation name
            String last=currentOperation.substring(currentOperation.length()-1);
            // Only the last character is tested. If parseInt accepts it, the regex strips the
            // whole run of trailing digits, and a key that does not end in a digit keeps its full
            // name.
            try
            {
                // All trailing digits are removed: "op12" becomes "op".
                Integer.parseInt(last);
                currentOperation=currentOperation.replaceFirst("[0-9]+$", "");
            }
            catch(NumberFormatException e)
            {
            }

            // For example, send1→TypeA, send2→TypeB and send3→TypeA all fold into send, which ends
            // up as [TypeA, TypeB], with the duplicate skipped.
            if (!_operations.containsKey(currentOperation))
            {
                _operations.put(currentOperation, new Vector());
            }
            Vector attributes=(Vector)_operations.get(currentOperation);
            if(!(attributes.contains(operationAttribute)))
            {
                attributes.add(operationAttribute) ;
			}
        }
        System.out.println("\n\n\t"+_operations);

	}
    
    public static void main(String[] args)
    {
    }
}
