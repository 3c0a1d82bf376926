/* Stand-in helper of the agent policy framework and platform stand-ins (not part of either product):
 * their servers and call-backs are java.rmi objects that listen on the loopback interface only.
 * A server is named by a URL rmi://<host>:<port>/<name>. */
package kaos.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Loopback {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final RMIServerSocketFactory SOCKETS = new Sockets();
    /** Exported objects stay reachable until unexported, as callers in this process may hold only stubs. */
    private static final Set<Remote> EXPORTED = ConcurrentHashMap.newKeySet();

    static {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", LOOPBACK.getHostAddress());
    }

    private Loopback() {
    }

    /** Makes the object callable from other processes; answers its stub. */
    public static Remote export(Remote object) throws IOException {
        Remote stub = UnicastRemoteObject.exportObject(object, 0, null, SOCKETS);
        EXPORTED.add(object);
        return stub;
    }

    public static void unexport(Remote object) {
        EXPORTED.remove(object);
        try {
            UnicastRemoteObject.unexportObject(object, true);
        } catch (NoSuchObjectException e) {
            // never exported
        }
    }

    /** Starts a registry on the URL's port and binds the object there under the URL's name. */
    public static void bind(String url, Remote object) throws IOException {
        URI u = URI.create(url);
        LocateRegistry.createRegistry(u.getPort(), null, SOCKETS).rebind(u.getPath().substring(1), export(object));
    }

    public static Remote lookup(String url) throws IOException, NotBoundException {
        URI u = URI.create(url);
        return LocateRegistry.getRegistry(u.getHost(), u.getPort()).lookup(u.getPath().substring(1));
    }

    private static final class Sockets implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, LOOPBACK);
        }

        public boolean equals(Object o) { return o instanceof Sockets; }

        public int hashCode() { return 1; }
    }
}
