package nlk.code.owlimport;

import java.util.Hashtable;
import java.util.Map;

import nlk.base.ConceptMap;
import nlk.base.ExtHashtable;

/**
 * Prefix to name space mappings; the empty prefix is the default name space. A map keeps them
 * under "&lt;namespace&gt;" (prefix to name space) and "&lt;reversenamespace&gt;" (name space to prefix).
 */
public class NameSpaceTable {
  /**
   * One name space per prefix; adding a prefix again replaces its name space.
   */
  private final Hashtable<String, String> _mappings = new Hashtable<>();

  public void addMapping(String prefix, String nameSpace) {
    _mappings.put(prefix, nameSpace);
  }

  public void removeMapping(String prefix) {
    _mappings.remove(prefix);
  }

  /** The name space of a prefix, or null. */
  public String getMapping(String prefix) {
    return _mappings.get(prefix);
  }

  /** The prefix of a name space, or null. */
  public String getPrefix(String nameSpace) {
    // When several prefixes share one name space, which one is returned depends on the hash order.
    for (Map.Entry<String, String> e : _mappings.entrySet())
      if (e.getValue().equals(nameSpace))
        return e.getKey();
    return null;
  }

  /** The mappings a map holds; an empty table if it has none. */
  public static NameSpaceTable getMappingsFromCmap(ConceptMap cmap) {
    NameSpaceTable t = new NameSpaceTable();
    Map m = (Map) cmap.get("<namespace>");
    // The map's entries are copied, so changes to this table do not reach the map until
    // addMappingsToCmap.
    if (m != null)
      t._mappings.putAll(m);
    return t;
  }

  /** Stores the mappings in a map, in place of those it had. */
  public static void addMappingsToCmap(NameSpaceTable t, ConceptMap cmap) {
    ExtHashtable ns = new ExtHashtable(), reverse = new ExtHashtable();
    ns.putAll(t._mappings);
    // If two prefixes share a name space, the reverse table keeps only the last one visited.
    t._mappings.forEach((prefix, nameSpace) -> reverse.put(nameSpace, prefix));
    cmap.put("<namespace>", ns);
    cmap.put("<reversenamespace>", reverse);
  }
}
