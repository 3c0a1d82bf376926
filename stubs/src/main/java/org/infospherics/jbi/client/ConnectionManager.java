/* Stand-in for the publish/subscribe platform's client library (not available): finds platforms and makes
 * connections to them. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;

public interface ConnectionManager {
    /** The names of the platforms that match a connection descriptor. */
    String[] getPlatforms(String constraints) throws PermissionDeniedException;

    Connection createConnection(String connectionName, String connectionDescriptor)
            throws PermissionDeniedException, ConnectionException;

    void destroyConnection(Connection connection) throws PermissionDeniedException, ConnectionException;

    Connection[] getConnections() throws PermissionDeniedException, ConnectionException;

    Connection getConnection(String connectionName) throws PermissionDeniedException, ConnectionException;
}
