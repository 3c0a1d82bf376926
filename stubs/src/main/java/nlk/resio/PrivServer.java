/*
 * Stand-in for the concept-map host: the local map server on the root folder (setting cmap.root).
 * A folder is a directory with a catalogue .folder.xml (its own metadata, then its entries'); a map
 * is a file <name>.cmap in the plain XML of nlk.xml.CXLExporter; a part of a resource (such as
 * "owl") is the file .<file>.<part> beside it. Files and directories found without metadata get
 * it on start. It answers the resource manager's events and serves resources and parts on a
 * loopback URL (setting cmap.port, default 8765). At start it creates the services
 * (edu.uwf.server.Service) named in the setting cmap.services (class names, comma-separated) and
 * calls their initService; it hands each request to its service's requestToService, also one
 * posted to /service?name=<service name> as a serialized object (answered the same way). Its
 * listeners hear of every resource added, changed, read and removed. Asked for a version id
 * (<id>,v<revision>) it does not hold while the audit service runs, it has that service restore the
 * version into the original's folder, serves it and then has the service delete the entry.
 */
package nlk.resio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import core.base.BaseEvt;

import edu.uwf.server.Service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import nlk.audit.AuditService;
import nlk.base.ConceptMap;
import nlk.base.ObjectId;
import nlk.base.PartWriter;
import nlk.base.PartWriterData;
import nlk.base.Project;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.event.resourceManager.CopyResourceEvt;
import nlk.event.resourceManager.CopyResourceRepEvt;
import nlk.event.resourceManager.CreateFolderEvt;
import nlk.event.resourceManager.CreateFolderRepEvt;
import nlk.event.resourceManager.PartWriterRegistrationEvt;
import nlk.event.resourceManager.SaveResourceEvt;
import nlk.event.resourceManager.SaveResourceRepEvt;
import nlk.event.resourceManager.SetResourceInfoEvt;
import nlk.event.resourceManager.SetResourceInfoRepEvt;
import nlk.exception.resio.ResioXcp;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.util.CMapSettings;
import nlk.xml.CXLExporter;
import nlk.xml.CXLImporter;

public class PrivServer {
    static final String CATALOG = ".folder.xml";
    private static PrivServer _server;
    private final Map<ObjectId, ResourceInfo> _infos = new LinkedHashMap<>();
    private final Map<ObjectId, File> _files = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<CMapServerListener> _listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> _partWriters = new CopyOnWriteArrayList<>(); // MIME type, writer
    private final List<Service> _services = new CopyOnWriteArrayList<>();
    private final File _root;
    private ObjectId _serverId, _rootId;
    private final HttpServer _http;

    public static synchronized PrivServer getPrivServer() {
        if (_server == null) {
            try {
                _server = new PrivServer(new File(CMapSettings.getCMapSettings().get("root", "cmaps")).getAbsoluteFile());
            } catch (Exception x) {
                throw new IllegalStateException("map server not started", x);
            }
            _server.startServices();
        }
        return _server;
    }

    private void startServices() {
        for (String n : CMapSettings.getCMapSettings().get("services", "").split(","))
            if (!n.trim().isEmpty())
                try {
                    Service s = (Service) Class.forName(n.trim()).getDeclaredConstructor().newInstance();
                    if (s.initService())
                        _services.add(s);
                } catch (Exception | LinkageError x) {
                    System.err.println("Service " + n.trim() + " not started: " + x);
                }
    }

    /** Hands a request to the service of that name: its answer, or a ResioXcp if there is no such service. */
    public Serializable requestToService(String serviceName, Serializable request, boolean isLocalRequest) {
        for (Service s : _services)
            if (s.getServiceName().equals(serviceName))
                return s.requestToService(request, isLocalRequest);
        return new ResioXcp(-1, "no service " + serviceName);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
            q.put(p.replaceAll("=.*", ""), URLDecoder.decode(p.replaceAll("^[^=]*=?", ""), "UTF-8"));
        return q;
    }

    /** Tells the listeners of a resource added or changed. */
    private void stored(boolean added, ObjectId id) {
        ResourceInfo ri = findResourceInfo(id);
        File f = _files.get(id);
        tell(l -> {
            if (added)
                l.resourceAdded(ri, f);
            else
                l.resourceChanged(ri, f);
        });
    }

    /** Tells each listener. */
    private void tell(Consumer<CMapServerListener> c) {
        for (CMapServerListener l : _listeners)
            try {
                c.accept(l);
            } catch (RuntimeException x) {
                x.printStackTrace();
            }
    }

    private PrivServer(File root) throws Exception {
        root.mkdirs();
        _root = root;
        _rootId = load(root, null)._resourceId;
        _http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(CMapSettings.getCMapSettings().get("port", "8765"))), 0);
        _http.createContext("/", ex -> {
            Map<String, String> q = query(ex);
            ObjectId rid = q.containsKey("rid") ? new ObjectId(q.get("rid")) : null;
            AuditService audit = AuditService.getAuditService();
            boolean version = rid != null && !_files.containsKey(rid) && audit != null && AuditService.isVersionedResourceId(rid);
            if (version)
                try {
                    audit.restoreVersionedResource(findResourceInfo(new ObjectId(AuditService.getResIdFromVersRid(rid))).getCachedProjectId(), rid);
                } catch (ResioXcp x) {
                    x.printStackTrace();
                }
            File f = rid != null ? fileOf(rid, q.get("partName")) : null;
            if (f == null || !f.isFile())
                ex.sendResponseHeaders(404, -1);
            else {
                ResourceInfo ri = findResourceInfo(rid);
                tell(l -> l.resourceRead(ri, f));
                ex.sendResponseHeaders(200, f.length());
                Files.copy(f.toPath(), ex.getResponseBody());
            }
            ex.close();
            if (version)
                audit.deleteResourceEntry(rid);
        });
        _http.createContext("/service", ex -> {
            Object answer;
            try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
                answer = requestToService(query(ex).get("name"), (Serializable) in.readObject(), false);
            } catch (Exception x) {
                answer = x;
            }
            ex.sendResponseHeaders(200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
                out.writeObject(answer);
            }
        });
        _http.start();
    }

    /** Reads a folder's catalogue, adds what is on disk without metadata, and recurses. */
    private ResourceInfo load(File dir, ObjectId parent) throws Exception {
        File cat = new File(dir, CATALOG);
        List<ResourceInfo> l = cat.exists() ? CXLImporter.readCatalog(cat) : new ArrayList<>();
        ResourceInfo folder = l.isEmpty() ? new ResourceInfo(dir.getName(), "", null, null, ResourceInfo.FOLDER) : l.remove(0);
        if (parent == null)
            _serverId = folder._serverId != null ? folder._serverId : new ObjectId();
        register(folder, dir, parent);
        boolean changed = !cat.exists();
        List<String> known = new ArrayList<>();
        for (ResourceInfo ri : l)
            if (ri._filename != null && new File(dir, ri._filename).exists()) {
                register(ri, new File(dir, ri._filename), folder._resourceId);
                known.add(ri._filename);
            } else
                changed = true;
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName();
            if (n.startsWith("."))
                continue;
            if (f.isDirectory())
                load(f, folder._resourceId);
            else if (!known.contains(n)) {
                int dot = n.lastIndexOf('.');
                String ext = dot < 0 ? "" : n.substring(dot + 1);
                ResourceInfo ri = new ResourceInfo(dot < 0 ? n : n.substring(0, dot), "", null, null,
                        ext.equals("cmap") || ext.equals("cxl") ? ResourceInfo.CMAP : new nlk.base.MIMEType("application", ext));
                ri._filename = n;
                register(ri, f, folder._resourceId);
                changed = true;
            }
        }
        if (changed)
            writeCatalog(folder._resourceId);
        return folder;
    }

    private void register(ResourceInfo ri, File f, ObjectId parent) {
        ri._serverId = _serverId;
        ri._projectId = parent;
        _infos.put(ri._resourceId, ri);
        _files.put(ri._resourceId, f);
    }

    private void writeCatalog(ObjectId folderId) throws Exception {
        List<ResourceInfo> entries = new ArrayList<>();
        for (ResourceInfo ri : _infos.values())
            if (folderId.equals(ri._projectId) && !ri.isFolder())
                entries.add(ri);
        CXLExporter.writeCatalog(new File(_files.get(folderId), CATALOG), _infos.get(folderId), entries);
    }

    /** After a change: catalogue written, folder browsers refreshed. */
    private void changed(ObjectId folderId) throws Exception {
        writeCatalog(folderId);
        SwingUtilities.invokeLater(FolderBrowserWnd::refreshAll);
    }

    private File dirOf(ObjectId folderId) throws ResioXcp {
        File d = _files.get(folderId == null ? _rootId : folderId);
        if (d == null || !d.isDirectory())
            throw new ResioXcp(-1, "no folder " + folderId);
        return d;
    }

    /** A free file name in a folder for a resource name. */
    private static File freeFile(File dir, String name, String ext) {
        String base = name.replaceAll("[\\\\/:*?\"<>|\\n]", "_");
        File f = new File(dir, base + ext);
        for (int i = 2; f.exists() || f.getName().startsWith("."); i++)
            f = new File(dir, base + "-" + i + ext);
        return f;
    }

    /** The file of a resource, or of one of its parts. */
    public File fileOf(ObjectId resourceId, String part) {
        File f = _files.get(resourceId);
        return f == null || part == null ? f : new File(f.getParentFile(), "." + f.getName() + "." + part);
    }

    // ---- the server's own API

    public ObjectId getServerId() {
        return _serverId;
    }

    public ObjectId getRootFolderId() {
        return _rootId;
    }

    public String getRootFolderPath() {
        return _root.getPath();
    }

    public boolean isRemote() {
        return false;
    }

    /** A server setting: the system property of that name. */
    public String getSetting(String key) {
        return System.getProperty(key);
    }

    public void addListener(CMapServerListener l) {
        _listeners.add(l);
    }

    public void removeListener(CMapServerListener l) {
        _listeners.remove(l);
    }

    /** A copy of a resource's or folder's metadata, or null. */
    public synchronized ResourceInfo findResourceInfo(ObjectId id) {
        ResourceInfo ri = id == null ? null : _infos.get(id);
        return ri == null ? null : ri.clone();
    }

    /** A copy of a resource's or folder's metadata; a resource not stored here is a ResioXcp. */
    public ResourceInfo getResourceInfo(ObjectId id) throws ResioXcp {
        ResourceInfo ri = findResourceInfo(id);
        if (ri == null)
            throw new ResioXcp(-1, "no resource " + id);
        return ri;
    }

    public synchronized ResourceReader getResourceReader(ObjectId projectId, ObjectId resourceId, String partName) throws ResioXcp {
        File f = fileOf(resourceId, partName);
        if (f == null || !f.exists())
            throw new ResioXcp(-1, "no resource " + resourceId + (partName == null ? "" : " part " + partName));
        ResourceInfo ri = findResourceInfo(resourceId);
        tell(l -> l.resourceRead(ri, f));
        return new ResourceReader(ri, f, partName);
    }

    /** The loopback URL serving a resource. */
    public String getURL(ObjectId resourceId) {
        try {
            return "http://" + _http.getAddress().getAddress().getHostAddress() + ":" + _http.getAddress().getPort()
                    + "/resource?rid=" + URLEncoder.encode(String.valueOf(resourceId), "UTF-8");
        } catch (Exception x) {
            throw new IllegalStateException(x);
        }
    }

    /** Copies of the metadata of a folder's entries. */
    public synchronized Vector<ResourceInfo> list(ObjectId folderId) {
        Vector<ResourceInfo> v = new Vector<>();
        for (ResourceInfo ri : _infos.values())
            if (folderId != null && folderId.equals(ri._projectId))
                v.add(ri.clone());
        return v;
    }

    /** The folder at a path on disk, with its entries, or null. */
    public synchronized Project getProject(File dir) {
        for (Map.Entry<ObjectId, File> e : _files.entrySet())
            if (e.getValue().getAbsoluteFile().equals(dir.getAbsoluteFile()) && _infos.get(e.getKey()).isFolder())
                return new Project(findResourceInfo(e.getKey()), list(e.getKey()));
        return null;
    }

    public synchronized ResourceInfo createFolder(ObjectId parentId, String name, String description, String creator,
            String owner) throws Exception {
        File dir = new File(dirOf(parentId), name.replaceAll("[\\\\/:*?\"<>|\\n]", "_"));
        if (dir.exists() || name.startsWith(".") || !dir.mkdir())
            throw new ResioXcp(-1, "cannot create folder " + dir);
        ResourceInfo ri = new ResourceInfo(name, description, owner, creator, ResourceInfo.FOLDER);
        register(ri, dir, parentId == null ? _rootId : parentId);
        changed(ri._resourceId);
        stored(true, ri._resourceId);
        return ri.clone();
    }

    /**
     * Saves a map into a folder (null: the root folder; for a resource already there: its file),
     * then calls the part writers registered for its MIME type and stores their parts. The
     * metadata given gets the server, folder and file name.
     */
    public synchronized ResourceInfo saveMap(ResourceInfo info, ObjectId folderId, ConceptMap cm) throws Exception {
        boolean added = !_infos.containsKey(info._resourceId);
        File file = place(info, folderId, ".cmap");
        if (cm.getResourceInfoRef() == null)
            cm.setResourceInfoRef(info);
        CXLExporter.writeMap(cm, file);
        changed(info._projectId);
        for (Object[] w : _partWriters)
            if (w[0].equals(info._mime.toString())) {
                Vector parts = ((PartWriter) w[1]).getData(cm, new Hashtable());
                for (Object p : parts == null ? new Vector() : parts)
                    Files.copy(new File(((PartWriterData) p)._fileName).toPath(),
                            fileOf(info._resourceId, ((PartWriterData) p)._partName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        stored(added, info._resourceId);
        return info.clone();
    }

    /** Saves content read from a URL as a resource of a folder. */
    public synchronized ResourceInfo saveContent(ResourceInfo info, ObjectId folderId, java.net.URL content) throws Exception {
        String path = content.getPath();
        boolean added = !_infos.containsKey(info._resourceId);
        File file = place(info, folderId, path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "");
        try (InputStream in = content.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        changed(info._projectId);
        stored(added, info._resourceId);
        return info.clone();
    }

    private File place(ResourceInfo info, ObjectId folderId, String ext) throws ResioXcp {
        ResourceInfo old = _infos.get(info._resourceId);
        ObjectId fid = folderId != null ? folderId : old != null ? old._projectId : _rootId;
        File file = old != null && fid.equals(old._projectId) ? _files.get(info._resourceId) : freeFile(dirOf(fid), info._name, ext);
        info._filename = file.getName();
        register(info, file, fid);
        _infos.put(info._resourceId, info.clone());
        return file;
    }

    /** Copies a resource and its parts into a folder, under the new metadata given. */
    public synchronized ResourceInfo copy(ObjectId resourceId, ObjectId folderId, ResourceInfo info) throws Exception {
        File src = _files.get(resourceId);
        if (src == null || info == null)
            throw new ResioXcp(-1, "no resource " + resourceId);
        String n = src.getName();
        File file = place(info, folderId, n.contains(".") ? n.substring(n.lastIndexOf('.')) : "");
        Files.copy(src.toPath(), file.toPath());
        for (File p : src.getParentFile().listFiles())
            if (p.getName().startsWith("." + n + "."))
                Files.copy(p.toPath(), new File(file.getParentFile(), "." + file.getName() + p.getName().substring(n.length() + 1)).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
        changed(info._projectId);
        stored(true, info._resourceId);
        return info.clone();
    }

    /** Stores new metadata for a resource or folder already there. */
    public synchronized ResourceInfo setResourceInfo(ResourceInfo info) throws ResioXcp {
        ResourceInfo old = _infos.get(info._resourceId);
        if (old == null)
            throw new ResioXcp(-1, "no resource " + info._resourceId);
        ResourceInfo ri = info.clone();
        ri._filename = old._filename;
        register(ri, _files.get(ri._resourceId), old._projectId);
        try {
            changed(ri.isFolder() ? ri._resourceId : ri._projectId);
        } catch (Exception x) {
            throw new ResioXcp(x);
        }
        stored(false, ri._resourceId);
        return ri.clone();
    }

    /** Adds metadata for a file already in a folder. */
    public synchronized void addResourceInfo(ObjectId folderId, ResourceInfo info) throws ResioXcp {
        register(info.clone(), new File(dirOf(folderId), info._filename), folderId);
        try {
            changed(folderId);
        } catch (Exception x) {
            throw new ResioXcp(x);
        }
        stored(true, info._resourceId);
    }

    public synchronized void deleteResourceFromFolder(ObjectId resourceId) throws Exception {
        ResourceInfo ri = _infos.remove(resourceId);
        File f = _files.remove(resourceId);
        if (ri == null)
            return;
        for (File p : f.getParentFile().listFiles())
            if (p.equals(f) || p.getName().startsWith("." + f.getName() + "."))
                p.delete();
        changed(ri._projectId);
        tell(l -> l.resourceRemoved(ri.clone(), f));
    }

    /** Answers the resource manager's events with their reply events. */
    public void handleResourceEvt(BaseEvt e) throws Exception {
        if (e instanceof PartWriterRegistrationEvt) {
            _partWriters.add(new Object[] {((PartWriterRegistrationEvt) e)._mimeType, ((PartWriterRegistrationEvt) e)._writer});
            return;
        }
        ResourceInfo ri = null;
        Exception failed = null;
        try {
            if (e instanceof CreateFolderEvt) {
                CreateFolderEvt c = (CreateFolderEvt) e;
                ri = createFolder(c._parentId, c._name, c._description, c._creator, c._owner);
            } else if (e instanceof CopyResourceEvt)
                ri = copy(((CopyResourceEvt) e)._srcResourceId, ((CopyResourceEvt) e)._dstFolderId, ((CopyResourceEvt) e)._newInfo);
            else if (e instanceof SetResourceInfoEvt)
                ri = setResourceInfo(((SetResourceInfoEvt) e)._info);
            else {
                SaveResourceEvt s = (SaveResourceEvt) e;
                ri = s._map != null ? saveMap(s._info, s._folderId, s._map) : saveContent(s._info, s._folderId, s._contentURL);
            }
        } catch (Exception x) {
            failed = x;
        }
        BaseEvt reply;
        if (e instanceof CreateFolderEvt) {
            CreateFolderRepEvt r = new CreateFolderRepEvt();
            r._resourceInfo = ri;
            r._exception = failed;
            reply = r;
        } else if (e instanceof CopyResourceEvt) {
            CopyResourceRepEvt r = new CopyResourceRepEvt();
            r._resourceInfo = ri;
            r._exception = failed;
            reply = r;
        } else if (e instanceof SetResourceInfoEvt) {
            SetResourceInfoRepEvt r = new SetResourceInfoRepEvt();
            r._resourceInfo = ri;
            r._exception = failed;
            reply = r;
        } else {
            SaveResourceRepEvt r = new SaveResourceRepEvt();
            r._resourceInfo = ri;
            r._exception = failed;
            reply = r;
        }
        core.base.Core.getCore().postModuleEvt(reply);
    }
}
