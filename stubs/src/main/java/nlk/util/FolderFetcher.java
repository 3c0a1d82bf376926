/* Stand-in for the concept-map host: client access to the folders and resources of the (local) map server. */
package nlk.util;

import core.base.Core;
import core.base.Module;

import java.util.Vector;

import nlk.base.ObjectId;
import nlk.base.PlaceInfo;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReader;
import nlk.exception.resio.ResioXcp;
import nlk.resio.PrivServer;

public class FolderFetcher {
    public FolderFetcher(Core core, Module module) {
    }

    /** The metadata of each entry of a folder, sub folders included. */
    public Vector getFolderTOC(ObjectId serverId, ObjectId folderId, String account, String password, Object x) {
        return PrivServer.getPrivServer().list(folderId);
    }

    /** The resource first, then its folder, that folder's parent, and so on up to the root folder. */
    public Vector getParentResourceInfos(ObjectId serverId, ObjectId projectId, ObjectId resourceId) {
        Vector v = new Vector();
        PrivServer ps = PrivServer.getPrivServer();
        for (ResourceInfo ri = ps.findResourceInfo(resourceId != null ? resourceId : projectId); ri != null; ri = ps.findResourceInfo(ri._projectId))
            v.add(ri);
        return v;
    }

    public PlaceInfo getLocalInfo() {
        PrivServer ps = PrivServer.getPrivServer();
        return new PlaceInfo(ps.findResourceInfo(ps.getRootFolderId()));
    }

    public ResourceReader getResourceReader(ObjectId serverId, ObjectId projectId, ObjectId resourceId) throws ResioXcp {
        return PrivServer.getPrivServer().getResourceReader(projectId, resourceId, null);
    }

    public void setResourceInfo(ResourceInfo ri) throws ResioXcp {
        PrivServer.getPrivServer().setResourceInfo(ri);
    }

    /** The loopback URL serving the resource; append "&partName=<part>" for one of its parts. */
    public static String getURLToResource(ObjectId serverId, ObjectId resourceId) {
        return PrivServer.getPrivServer().getURL(resourceId);
    }
}
