/* Stand-in for the concept-map host: the tree node of a place (server). */
package nlk.folderBrowser;

import nlk.base.PlaceInfo;

public class PlaceNode extends ViewNode {
    private final PlaceInfo _place;

    public PlaceNode(PlaceInfo place) {
        super(place.getRootFolderInfo().getResourceName());
        _place = place;
    }

    public PlaceInfo getPlaceInfo() {
        return _place;
    }

    public String getLabel() {
        return String.valueOf(getUserObject());
    }
}
