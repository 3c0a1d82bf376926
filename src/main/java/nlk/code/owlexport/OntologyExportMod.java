package nlk.code.owlexport;

/** The OWL export module; one instance. */
public class OntologyExportMod {
    /**
     * Created eagerly when the class loads, so getModule never returns null.
     */
    private static final OntologyExportMod _module = new OntologyExportMod();

    public static OntologyExportMod getModule() {
        return _module;
    }
}
