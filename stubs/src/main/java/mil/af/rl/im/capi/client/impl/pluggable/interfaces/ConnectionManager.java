/* Stand-in for the publish/subscribe platform's client library (not available): a connection manager
 * implementation, loaded by class name with a public no-argument constructor. */
package mil.af.rl.im.capi.client.impl.pluggable.interfaces;

public interface ConnectionManager extends org.infospherics.jbi.client.ConnectionManager {
    void closeAllConnections();

    void removeConnection(String connectionName);
}
