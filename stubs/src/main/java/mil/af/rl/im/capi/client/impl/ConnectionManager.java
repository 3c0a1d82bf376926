/* Stand-in for the publish/subscribe platform's client library (not available): the library's entry.
 * It hands every call to the connection manager named in the library configuration, the Java
 * properties file ${jbi.client.properties.dir}/client.properties, whose keys connection.manager,
 * connection, publication, subscription and query name the classes the library creates (by default
 * its own, in mil.af.rl.im.capi.client.impl.pluggable). */
package mil.af.rl.im.capi.client.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.infospherics.jbi.client.Connection;
import org.infospherics.jbi.client.exception.ConnectionException;
import org.infospherics.jbi.client.exception.PermissionDeniedException;
import org.infospherics.jbi.client.exception.PlatformFailureException;

public class ConnectionManager implements org.infospherics.jbi.client.ConnectionManager {
    private static final String[] DEFAULTS = {"connection.manager", "ConnectionManager", "connection", "Connection",
        "publication", "PublisherSequence", "subscription", "SubscriberSequence", "query", "QuerySequence"};
    private static final Properties CONFIG = new Properties();
    private final mil.af.rl.im.capi.client.impl.pluggable.interfaces.ConnectionManager _manager;

    static {
        for (int i = 0; i < DEFAULTS.length; i += 2)
            CONFIG.setProperty(DEFAULTS[i], "mil.af.rl.im.capi.client.impl.pluggable.Base" + DEFAULTS[i + 1]);
        try (InputStream in = new FileInputStream(System.getProperty("jbi.client.properties.dir") + "/client.properties")) {
            CONFIG.load(in);
        } catch (IOException e) {
            System.out.println("No client.properties; the library uses its own classes");
        }
    }

    public ConnectionManager() {
        _manager = (mil.af.rl.im.capi.client.impl.pluggable.interfaces.ConnectionManager) create("connection.manager");
    }

    /** A new instance of the class configured under the key, made with as many String arguments. */
    public static Object create(String key, String... args) {
        String name = CONFIG.getProperty(key).trim();
        try {
            Class[] types = new Class[args.length];
            Arrays.fill(types, String.class);
            return Class.forName(name).getConstructor(types).newInstance((Object[]) args);
        } catch (Exception e) {
            throw new PlatformFailureException("Cannot create " + name + ": " + e, e);
        }
    }

    public String[] getPlatforms(String constraints) throws PermissionDeniedException {
        return _manager.getPlatforms(constraints);
    }

    public Connection createConnection(String name, String descriptor) throws PermissionDeniedException, ConnectionException {
        return _manager.createConnection(name, descriptor);
    }

    public void destroyConnection(Connection connection) throws PermissionDeniedException, ConnectionException {
        _manager.destroyConnection(connection);
    }

    public Connection[] getConnections() throws PermissionDeniedException, ConnectionException {
        return _manager.getConnections();
    }

    public Connection getConnection(String name) throws PermissionDeniedException, ConnectionException {
        return _manager.getConnection(name);
    }
}
