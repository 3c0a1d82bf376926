package nlk.code.owlimport;

/**
 * The options of the OWL import, as RDFTransformedGraphWrapper.setImportOptions reads them.
 */
public class ImportOptionsDlg {
  /**
   * The options are static, so every import shares them; setImportOptions only needs a non-null
   * instance before it reads them.
   */
  public static boolean _excludeImports = true;
  public static boolean _hideResourceTypes = true;
  public static boolean _separateClassHierarchy = true;
  public static boolean _applyCodeConventions = true;
  public static boolean _clone = true;
  public static boolean _openText = false;
}
