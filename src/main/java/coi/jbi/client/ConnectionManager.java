/*
 * Wraps the capi connection manager so that each connection it creates is handed out inside this
 * package's KAoS-aware Connection. The wrappers are kept in a table keyed by connection name.
 * getConnection and getConnections answer from that table, while platform discovery and connection
 * destruction go to the inner manager.
 */
package coi.jbi.client;

import java.util.Enumeration;
import java.util.Hashtable;

import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;

public class ConnectionManager implements org.infospherics.jbi.client.ConnectionManager
{
    /**
     * Created in the constructor; does the real platform discovery and connection work.
     */
    private mil.af.rl.im.capi.client.impl.ConnectionManager _manager;
    /**
     * Maps connection name to wrapper; putting a name that already exists replaces the earlier
     * wrapper.
     */
    private Hashtable _connections;

    /**
     * Constructor for ConnectionManager
     */
    public ConnectionManager()
    {
        _manager = new mil.af.rl.im.capi.client.impl.ConnectionManager();
        _connections = new Hashtable();
    }

    /**
     * @see org.infospherics.jbi.client.ConnectionManager#getPlatforms(String)
     */
    public String[] getPlatforms(String constraints)
        throws PlatformFailureException, PermissionDeniedException
    {
        return _manager.getPlatforms(constraints);
    }

    /**
     * @see org.infospherics.jbi.client.ConnectionManager#createConnection(String, String)
     */
    public org.infospherics.jbi.client.Connection createConnection(String connectionName, String connectionDescriptor)
        throws PlatformFailureException, PermissionDeniedException, ConnectionException
    {
        // The inner manager creates the raw connection; only the wrapper built next is returned
        // and stored.
        org.infospherics.jbi.client.Connection connection =
            _manager.createConnection(connectionName, connectionDescriptor);

        Connection kwConnection = new Connection(connection);

        // Only connections made through this method enter the table, so connections created
        // elsewhere are invisible to getConnection.
        _connections.put(connectionName, kwConnection);
        return kwConnection;
    }

    /**
     * @see org.infospherics.jbi.client.ConnectionManager#destroyConnection(Connection)
     */
    public void destroyConnection(org.infospherics.jbi.client.Connection connection)
        throws PlatformFailureException, PermissionDeniedException, ConnectionException
    {
        // connections are keyed by name, so remove the entry by its value
        _connections.values().remove(connection);
        // Runs after the table entry is removed, so the wrapper leaves the table even if this call
        // throws.
        _manager.destroyConnection(connection);
    }

    /**
     * @see org.infospherics.jbi.client.ConnectionManager#getConnections()
     */
    public org.infospherics.jbi.client.Connection[] getConnections()
        throws PlatformFailureException, PermissionDeniedException, ConnectionException
    {
        // The array is sized to the table, and the loop takes exactly that many elements from the
        // enumeration.
        org.infospherics.jbi.client.Connection[] connections =
            new org.infospherics.jbi.client.Connection[_connections.size()];

        Enumeration connectionsEnum = _connections.elements();

        for (int i=0; i<_connections.size(); i++)
        {
        	connections[i] = (org.infospherics.jbi.client.Connection)connectionsEnum.nextElement();
        }

        return connections;
    }

    /**
     * @see org.infospherics.jbi.client.ConnectionManager#getConnection(String)
     */
    public org.infospherics.jbi.client.Connection getConnection(String connectionName)
        throws PlatformFailureException, PermissionDeniedException , ConnectionException
    {
        // Hashtable.get returns null for an unknown name, so callers get null rather than an
        // exception.
        return (org.infospherics.jbi.client.Connection)_connections.get(connectionName);
    }
}
