/* Stand-in for the concept-map host: opens a found resource; a map in a map window, with the metadata given. */
package nlk.indexer;

import core.base.Core;
import core.base.Module;
import core.util.ProgressReporter;
import nlk.base.ConceptMap;
import nlk.base.ResourceInfo;
import nlk.cmap.CMapWnd;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;

public class ShowResult {
    public ShowResult(Core core, Module module) {
    }

    public CMapWnd openCMap(ResourceInfo ri, ProgressReporter progress, String viewHint) throws Exception {
        if (progress != null)
            progress.updateUpperMessage("Opening " + ri.getResourceName());
        ConceptMap cm = (ConceptMap) PrivServer.getPrivServer().getResourceReader(ri.getCachedProjectId(), ri.getResourceId(), null).readResource();
        cm.setResourceInfoRef(ri);
        return CMapWnd.open(new CMapComponent(cm._graphical));
    }
}
