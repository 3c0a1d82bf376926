/* Stand-in for the publish/subscribe platform (not available): what the platform server offers its
 * clients over java.rmi. Its address is the setting jbi.platform.url. */
package mil.af.rl.jbi.platform;

import java.rmi.Remote;
import java.rmi.RemoteException;

import mil.af.rl.im.capi.client.impl.InfoObjectImpl;

import org.infospherics.jbi.client.InfoObject;

public interface Platform extends Remote {
    String URL_PROPERTY = "jbi.platform.url";
    String DEFAULT_URL = "rmi://localhost:1100/JBIPlatform";

    /** This platform's name when the descriptor names it, else none. */
    String[] getPlatforms(String descriptor) throws RemoteException;

    /** Answers the connection's UID. */
    String connect(String platform, String clientName) throws RemoteException;

    void disconnect(String connectionUID) throws RemoteException;

    /** Delivers a copy to each matching subscription; answers the copy's id. */
    String publish(String connectionUID, String sequenceUID, InfoObjectImpl object) throws RemoteException;

    void subscribe(String connectionUID, String sequenceUID, String type, String xpath, Delivery delivery)
            throws RemoteException;

    void unsubscribe(String sequenceUID) throws RemoteException;

    /** The published objects of the type whose metadata matches, at most max of them. */
    InfoObject[] query(String type, String xpath, int max) throws RemoteException;

    interface Delivery extends Remote {
        void deliver(InfoObject[] objects) throws RemoteException;
    }
}
