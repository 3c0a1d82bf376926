/* Stand-in for the agent policy framework (not available): what the directory service offers over
 * java.rmi, and what it asks of an agent's guard and of a remote observer. Its address is the setting
 * kaos.directory.url. */
package kaos.core.service.directory;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;

public interface KAoSDirectory extends Remote {
    String URL_PROPERTY = "kaos.directory.url";
    String DEFAULT_URL = "rmi://localhost:1099/KAoSDirectory";

    void registerDomain(String domain) throws AlreadyRegisteredException, RemoteException;

    /** Registers the agent with its guard (one stub for all the guard ids it lists). */
    void registerEntity(KAoSAgentDescription agent, Guard guard) throws AlreadyRegisteredException, RemoteException;

    void deregisterEntity(String agentId) throws RemoteException;

    /** Null for an agent not registered. */
    KAoSAgentDescription getAgentDescriptionForAgentID(String agentId) throws RemoteException;

    /** Descriptions of the agent's guards. */
    List getGuardDescriptionsForEntity(String entityName) throws RemoteException;

    /** The policies whose subject is the entity or one of its domains, as PolicyMsg fields. */
    Vector getPoliciesForEntity(String entityName) throws RemoteException;

    Object invokeKAoSExtensionComponentMethod(String managerType, String serviceURL, String method, Vector args,
            String guardId) throws Exception;

    void registerObserver(String updateType, Object updateCondition, Observer observer) throws RemoteException;

    void registerKAoSExtensionComponentObserver(String managerType, String serviceURL, String updateType,
            Object updateCondition, String guardId, Observer observer) throws RemoteException;

    /** An agent's guard, in the agent's process. */
    interface Guard extends Remote {
        /** Calls the method of that name and argument count on the extension component. */
        Object invoke(String managerType, String serviceURL, String method, Vector args) throws Exception;

        void registerObserver(String managerType, String serviceURL, String updateType, Object updateCondition,
                Observer observer) throws RemoteException;
    }

    interface Observer extends Remote {
        void update(String observableID, String updateType, Object updateCondition, Object update) throws Exception;
    }
}
