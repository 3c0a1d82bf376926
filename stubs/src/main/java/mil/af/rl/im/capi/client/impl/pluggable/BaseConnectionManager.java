/* Stand-in for the publish/subscribe platform's client library (not available): the library's own
 * connection manager; it asks the platform server which platforms match a descriptor, and creates
 * connections of the class the library configuration names. */
package mil.af.rl.im.capi.client.impl.pluggable;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import mil.af.rl.im.capi.client.impl.pluggable.interfaces.ConnectionManager;

import org.infospherics.jbi.client.Connection;
import org.infospherics.jbi.client.exception.PlatformFailureException;

public class BaseConnectionManager implements ConnectionManager {
    private final Map<String, Connection> _connections = new LinkedHashMap<String, Connection>();

    public String[] getPlatforms(String descriptor) {
        try {
            return BaseSequence.platform().getPlatforms(descriptor);
        } catch (RemoteException e) {
            throw new PlatformFailureException("Cannot reach the platform: " + e, e);
        }
    }

    public synchronized Connection createConnection(String name, String platform) {
        Connection connection = (Connection) mil.af.rl.im.capi.client.impl.ConnectionManager.create("connection", name, platform);
        _connections.put(name, connection);
        return connection;
    }

    public synchronized void destroyConnection(Connection connection) {
        _connections.values().remove(connection);
    }

    public synchronized Connection[] getConnections() {
        return _connections.values().toArray(new Connection[_connections.size()]);
    }

    public synchronized Connection getConnection(String name) {
        return _connections.get(name);
    }

    public synchronized void closeAllConnections() {
        for (Connection c : getConnections()) {
            try {
                c.disconnect();
            } catch (Exception e) {
                System.out.println("Disconnecting failed: " + e);
            }
        }
        _connections.clear();
    }

    public synchronized void removeConnection(String name) {
        _connections.remove(name);
    }
}
