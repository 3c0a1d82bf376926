package nlk.code.owlimport;

/**
 * The GUI conventions applied to an imported ontology's graph before cloning and merging. The
 * graph built by RDFTransformedGraphWrapper already follows them, so nothing is changed.
 */
public class CODE_Gui_Conventions {
  /**
   * Left empty: with the option on, calling this leaves the graph exactly as built.
   */
  static void applyConventions(RDFTransformedGraphWrapper wrapper) {
  }
}
