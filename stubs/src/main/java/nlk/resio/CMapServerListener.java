/* Stand-in for the concept-map host: a listener the map server tells of resource changes. */
package nlk.resio;

public interface CMapServerListener {
}
