/*
 * Implements the core's module interface with empty hooks for types, menus, handlers, instances
 * and cleanup. initialize only records the instance, and okToTerminate always returns true.
 */
package nlk.code;

import core.base.Core;
import core.base.Module;

/** The main module of the ontology tools: its static _mod anchors their resources (icons under images/icons). */
public class CodeMod implements Module {
    /**
     * Null until initialize runs, so code that uses it as its resource anchor must run after the
     * core has initialized this module.
     */
    public static Module _mod;

    public void initialize(Core core) throws Exception {
        // Each call overwrites the static field, so with several instances the last one
        // initialized is kept.
        _mod = this;
    }

    public String getName() {
        return "Ontology Tools";
    }

    public String getVersion() {
        return "1.0";
    }

    public String getDescription() {
        return "Resources of the ontology tools";
    }

    public String getAuthorAddress() {
        return "";
    }

    public void registerDSTypes() throws Exception {
    }

    public void registerPopupTypes() throws Exception {
    }

    public void addMenus() throws Exception {
    }

    public void addEvtHandlers() throws Exception {
    }

    public void addDSInstances() throws Exception {
    }

    public void getFromCore() throws Exception {
    }

    public void initCompleted() {
    }

    public boolean okToTerminate() {
        return true;
    }

    public void preliminaryCleanup() throws Exception {
    }

    public void finalCleanup() {
    }
}
