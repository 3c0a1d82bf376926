/* Stand-in for the concept-map host: request to save a map, or the content at a URL, into folder _folderId (reply SaveResourceRepEvt). */
package nlk.event.resourceManager;

import core.base.BaseEvt;
import core.base.Module;
import java.net.URL;
import nlk.base.ConceptMap;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;

public class SaveResourceEvt extends BaseEvt {
    public final ObjectId _folderId;
    public final ResourceInfo _info;
    public ConceptMap _map;
    public URL _contentURL;

    public SaveResourceEvt(Module from, ObjectId serverId, ObjectId folderId, ResourceInfo info, String account,
            String password, ConceptMap map, Object x, boolean b) {
        _folderId = folderId;
        _info = info;
        _map = map;
    }

    public SaveResourceEvt(Module from, ObjectId serverId, ObjectId folderId, ResourceInfo info, String account,
            String password, URL contentURL, Object x) {
        _folderId = folderId;
        _info = info;
        _contentURL = contentURL;
    }
}
