/* Stand-in for the concept-map host: a resource found by CMQuery.submitAll, with its id. */
package nlk.indexer;

import nlk.base.ResourceInfo;

public class ResourceSearchResult extends SearchResult {
    public ResourceSearchResult(ResourceInfo info) {
        super(info);
    }

    public String getRid() {
        return _info.getResourceId().toString();
    }
}
