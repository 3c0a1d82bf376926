/* Stand-in for the agent policy framework (not available): only its helper for short names. */
package kaos.kpat.applet;

public class JenaListCellRenderer {
    /** The part of the URI after '#', else after the last '/'. */
    public static String getShortName(String uri) {
        int hash = uri.indexOf('#');
        return uri.substring(hash >= 0 ? hash + 1 : uri.lastIndexOf('/') + 1);
    }
}
