/* Stand-in for the concept-map host: a resource found by CMQuery. */
package nlk.indexer;

import nlk.base.ResourceInfo;

public class SearchResult {
    protected final ResourceInfo _info;

    public SearchResult(ResourceInfo info) {
        _info = info;
    }

    public String getName() {
        return _info.getResourceName();
    }
}
