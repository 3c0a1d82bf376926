/* Stand-in for the publish/subscribe platform (not available): a loopback server that keeps the
 * connections, subscriptions and published objects, and delivers each published object to the
 * subscriptions of its type whose XPath predicate selects something in its metadata.
 * Start: java -Djbi.platform.url=rmi://localhost:<port>/<name> mil.af.rl.jbi.platform.PlatformServer [platform name] */
package mil.af.rl.jbi.platform;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kaos.core.util.Loopback;

import mil.af.rl.im.capi.client.impl.InfoObjectImpl;

import org.dom4j.DocumentHelper;
import org.infospherics.jbi.client.InfoObject;

public class PlatformServer implements Platform {
    private final String _name;
    private final Map<String, String> _connections = new ConcurrentHashMap<String, String>();
    private final Map<String, Object[]> _subscriptions = new ConcurrentHashMap<String, Object[]>();
    private final List<InfoObjectImpl> _published = new ArrayList<InfoObjectImpl>();
    private final ExecutorService _deliveries = Executors.newSingleThreadExecutor();

    public PlatformServer(String name) {
        _name = name;
    }

    public static void main(String[] args) throws IOException {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        String name = args.length > 0 ? args[0] : "JBI";
        start(url, name);
        System.out.println("Platform " + name + " serving at " + url);
    }

    public static PlatformServer start(String url, String name) throws IOException {
        PlatformServer server = new PlatformServer(name);
        Loopback.bind(url, server);
        return server;
    }

    public String[] getPlatforms(String descriptor) {
        try {
            for (Object p : DocumentHelper.parseText(descriptor).selectNodes("//platform"))
                if (_name.equals(((org.dom4j.Node) p).getText().trim()))
                    return new String[] {_name};
        } catch (Exception e) {
            System.out.println("Unreadable connection descriptor: " + e);
        }
        return new String[0];
    }

    public String connect(String platform, String clientName) throws RemoteException {
        if (!_name.equals(platform))
            throw new RemoteException("No platform " + platform);
        String uid = UUID.randomUUID().toString();
        _connections.put(uid, clientName);
        System.out.println(clientName + " connected");
        return uid;
    }

    public void disconnect(String connectionUID) {
        _subscriptions.values().removeIf(s -> s[0].equals(connectionUID));
        System.out.println(_connections.remove(connectionUID) + " disconnected");
    }

    public String publish(String connectionUID, String sequenceUID, InfoObjectImpl object) throws RemoteException {
        if (!_connections.containsKey(connectionUID))
            throw new RemoteException("Not connected");
        InfoObjectImpl copy = object.published(sequenceUID, _name);
        synchronized (_published) {
            _published.add(copy);
        }
        for (Map.Entry<String, Object[]> s : _subscriptions.entrySet())
            if (s.getValue()[1].equals(copy.getTypeName()) && matches((String) s.getValue()[2], copy))
                _deliveries.execute(() -> deliver(s.getKey(), (Delivery) s.getValue()[3], copy));
        return copy.getUID();
    }

    private void deliver(String sequenceUID, Delivery delivery, InfoObject object) {
        try {
            delivery.deliver(new InfoObject[] {object});
        } catch (RemoteException e) {
            System.out.println("Subscription " + sequenceUID + " dropped: " + e);
            _subscriptions.remove(sequenceUID);
        }
    }

    public void subscribe(String connectionUID, String sequenceUID, String type, String xpath, Delivery delivery)
            throws RemoteException {
        if (!_connections.containsKey(connectionUID))
            throw new RemoteException("Not connected");
        _subscriptions.put(sequenceUID, new Object[] {connectionUID, type, xpath, delivery});
    }

    public void unsubscribe(String sequenceUID) {
        _subscriptions.remove(sequenceUID);
    }

    public InfoObject[] query(String type, String xpath, int max) {
        List<InfoObject> found = new ArrayList<InfoObject>();
        synchronized (_published) {
            for (InfoObjectImpl o : _published)
                if (found.size() < max && o.getTypeName().equals(type) && matches(xpath, o))
                    found.add(o);
        }
        return found.toArray(new InfoObject[found.size()]);
    }

    private static boolean matches(String xpath, InfoObject object) {
        try {
            return xpath == null || !DocumentHelper.parseText(object.getMetadata()).selectNodes(xpath).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
