package nlk.code;

/**
 * Constants of the ontology import: the linking phrases whose parallel links are merged, the
 * number words of cardinalities, and the well-known name spaces with their prefixes.
 */
public class Constants {
  /** Linking phrases whose parallel links from one node are merged into one link. */
  public static final String[] SIMPLE_PROPERTIES = {"are", "same as", "same class as", "same property as",
      "different from", "inverse of", "exact opposite of"};

  /** Number words 0 to 9. */
  public static final String[] TXTDIGITS = {"zero", "one", "two", "three", "four", "five", "six", "seven",
      "eight", "nine"};

  /** Rows of {name space URI, prefix}. */
  public static final String[][] WELL_KNOWN_NSPREFIXES = {
      {"http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf"},
      {"http://www.w3.org/2000/01/rdf-schema#", "rdfs"},
      {"http://www.w3.org/2002/07/owl#", "owl"},
      {"http://www.w3.org/2001/XMLSchema#", "xsd"}};
}
