/* Stand-in for the Euler-diagram sample's URI helper (library not available): a term's display name. */
package com.pragati.eulerlayout.samp;

public class URIStripper {
    /** The part after the last '#' or '/'; IllegalArgumentException when there is none. */
    public static String stripURI(String uri) {
        int cut = Math.max(uri.lastIndexOf('#'), uri.lastIndexOf('/'));
        if (cut < 0 || cut == uri.length() - 1)
            throw new IllegalArgumentException("no name in " + uri);
        return uri.substring(cut + 1);
    }
}
