/* Stand-in for the concept-map host: creating and saving maps, selecting in a map, and collapsing a selection into a nested node. */
package nlk.refactor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalEntity;
import nlk.base.GraphicalNode;
import nlk.base.MIMEType;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.cmap.CMapWnd;
import nlk.resio.PrivServer;
import nlk.util.CMapComponent;
import nlk.util.UserInfo;

public class RefactorMod {
    private static final RefactorMod _mod = new RefactorMod();
    private CMapComponent _cmc;

    public static RefactorMod getRefactorMod() {
        return _mod;
    }

    /** A new, unsaved map in a new map window. */
    public CMapComponent newCMap(MIMEType type, Object x, boolean b1, boolean b2, String title) {
        return newMap(title, null, null, type, true);
    }

    /** A new, unsaved map resource for a folder, shown in a window or not. */
    public CMapComponent newMap(String name, ObjectId serverId, ObjectId folderId, MIMEType type, boolean show) {
        ConceptMap cm = new ConceptMap();
        String user = UserInfo.getUserInfo(null).getName();
        ResourceInfo ri = new ResourceInfo(name, "", user, user, type);
        ri._serverId = serverId;
        ri._projectId = folderId;
        cm.setResourceInfoRef(ri);
        CMapComponent cmc = new CMapComponent(new GraphicalConceptMap(cm));
        if (show)
            CMapWnd.open(cmc);
        return cmc;
    }

    /** Saves the map under a name in its folder (the root folder for a new map). */
    public boolean save(CMapComponent cmc, String name, int mode) {
        ConceptMap cm = cmc.getGraphicalConceptMapRef().getConceptMapRef();
        cm.getResourceInfoRef().setResourceName(name);
        try {
            PrivServer.getPrivServer().saveMap(cm.getResourceInfoRef(), cm.getResourceInfoRef().getCachedProjectId(), cm);
            return true;
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
    }

    /** The map the selection calls act on. */
    public void set_cmc(CMapComponent cmc) {
        _cmc = cmc;
    }

    public void postSelect(GraphicalEntity e) {
        _cmc.select(e, true);
    }

    /** Adds the nodes and connections reached along outgoing connections (depth -1: all) to the selection. */
    public void selectSubtree(GraphicalNode n, int depth) {
        selectTree(n, depth, true);
    }

    /** Adds the nodes and connections reached along incoming connections (depth -1: all) to the selection. */
    public void selectSuptree(GraphicalNode n, int depth) {
        selectTree(n, depth, false);
    }

    private void selectTree(GraphicalNode n, int depth, boolean down) {
        if (depth == 0)
            return;
        for (GraphicalEntity e : new ArrayList<>(_cmc.getGraphicalConceptMapRef()._entities))
            if (e instanceof GraphicalConnection && (down ? ((GraphicalConnection) e)._from : ((GraphicalConnection) e)._to) == n) {
                GraphicalNode next = down ? ((GraphicalConnection) e)._to : ((GraphicalConnection) e)._from;
                boolean seen = java.util.Collections.list(_cmc.getSelectedGraphicalEntitys()).contains(next);
                _cmc.select(e, true);
                _cmc.select(next, true);
                if (!seen)
                    selectTree(next, depth - 1, down);
            }
    }

    /**
     * Collapses the selected nodes into one nested ("big") concept named after the first selected
     * concept, at its place: connections among them move inside, connections to other nodes now
     * end at the nested concept.
     */
    public void copySelectedAndCreateNestedNode(CMapComponent cmc) {
        GraphicalConceptMap gcm = cmc.getGraphicalConceptMapRef();
        List<GraphicalNode> sel = new ArrayList<>();
        for (Object e : java.util.Collections.list(cmc.getSelectedGraphicalEntitys()))
            if (e instanceof GraphicalNode)
                sel.add((GraphicalNode) e);
        GraphicalConcept first = (GraphicalConcept) sel.stream().filter(n -> n instanceof GraphicalConcept).findFirst().orElse(null);
        if (first == null)
            return;
        Concept big = new Concept(first.getNodeLabel());
        big._props.putAll(first.getNodeRef()._props);
        big._nested = new Vector<>();
        GraphicalConcept gbig = new GraphicalConcept(big);
        gbig._x = first._x;
        gbig._y = first._y;
        gbig.setStyleSheet(first.getStyleSheet());
        List<GraphicalConnection> inside = new ArrayList<>(), outside = new ArrayList<>();
        for (GraphicalEntity e : new ArrayList<>(gcm._entities))
            if (e instanceof GraphicalConnection) {
                GraphicalConnection c = (GraphicalConnection) e;
                boolean from = sel.contains(c._from), to = sel.contains(c._to);
                if (from || to) {
                    gcm.remove(c);
                    GraphicalConnection moved = from && to ? c : new GraphicalConnection(from ? gbig : c._from, to ? gbig : c._to);
                    moved.setStyleSheet(c.getStyleSheet());
                    (from && to ? inside : outside).add(moved);
                }
            }
        for (GraphicalNode n : sel) {
            gcm.remove(n);
            gcm.addNested(big, n);
        }
        for (GraphicalConnection c : inside)
            gcm.addNested(big, c);
        gcm.add(gbig);
        for (GraphicalConnection c : outside)
            gcm.add(c);
        cmc.deselectAll();
        cmc.select(gbig, false);
    }
}
