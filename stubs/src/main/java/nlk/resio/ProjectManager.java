/* Stand-in for the concept-map host: the map server's folders on disk. */
package nlk.resio;

import java.io.File;

import nlk.base.ObjectId;
import nlk.base.Project;
import nlk.base.ResourceInfo;
import nlk.exception.resio.ResioXcp;

public class ProjectManager {
    /** The folder at that path, or null. */
    public static Project getProject(String folderPath) throws ResioXcp {
        return PrivServer.getPrivServer().getProject(new File(folderPath));
    }

    public static String findResourcePathname(ObjectId resourceId) {
        File f = PrivServer.getPrivServer().fileOf(resourceId, null);
        return f == null ? null : f.getPath();
    }

    /** Adds the metadata of a file (getFilename) already in the folder. */
    public static void addResourceInfoToFolder(ObjectId folderId, ResourceInfo ri) throws ResioXcp {
        PrivServer.getPrivServer().addResourceInfo(folderId, ri);
    }

    /** Names an entry whose metadata the folder has. */
    public static void addResourceEntry(ObjectId resourceId, String name, ObjectId folderId) throws ResioXcp {
        PrivServer ps = PrivServer.getPrivServer();
        ResourceInfo ri = ps.findResourceInfo(resourceId);
        if (ri == null || !folderId.equals(ri.getCachedProjectId()))
            throw new ResioXcp(-1, "no entry " + resourceId + " in folder " + folderId);
        ri.setResourceName(name);
        ps.setResourceInfo(ri);
    }
}
