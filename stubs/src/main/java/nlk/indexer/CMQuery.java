/*
 * Stand-in for the concept-map host: search over the map server's resources. A query is terms joined by " AND "; a term
 * "key:value" (a leading + is ignored) matches sid, pid, rid or a property (a ResourceReference
 * by its resource id), any other term a part of the resource's name, ignoring case.
 */
package nlk.indexer;

import java.util.Vector;

import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.resio.PrivServer;

public class CMQuery {
    public static void init() {
    }

    public static void submitAll(String query, Vector results) {
        for (ResourceInfo ri : find(query, PrivServer.getPrivServer().getRootFolderId(), new Vector<>()))
            results.add(new ResourceSearchResult(ri));
    }

    public static void searchServer(String serverId, String query, Vector results) {
        PrivServer ps = PrivServer.getPrivServer();
        if (ps.getServerId().toString().equals(serverId))
            for (ResourceInfo ri : find(query, ps.getRootFolderId(), new Vector<>()))
                results.add(new SearchResult(ri));
    }

    private static Vector<ResourceInfo> find(String query, ObjectId folderId, Vector<ResourceInfo> found) {
        for (ResourceInfo ri : PrivServer.getPrivServer().list(folderId)) {
            boolean all = true;
            for (String term : query.split(" AND "))
                all &= matches(ri, term.trim().replaceFirst("^\\+", ""));
            if (all)
                found.add(ri);
            if (ri.isFolder())
                find(query, ri.getResourceId(), found);
        }
        return found;
    }

    private static boolean matches(ResourceInfo ri, String term) {
        int c = term.indexOf(':');
        if (c < 0)
            return ri.getResourceName().toLowerCase().contains(term.toLowerCase());
        String key = term.substring(0, c);
        Object v = key.equals("sid") ? ri.getCachedServerId() : key.equals("pid") ? ri.getCachedProjectId()
                : key.equals("rid") ? ri.getResourceId() : ri.get(key);
        if (v instanceof ResourceReference)
            v = ((ResourceReference) v).getResourceId();
        return v != null && v.toString().equals(term.substring(c + 1));
    }
}
