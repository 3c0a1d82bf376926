/* Stand-in for the concept-map host: the interface of its plug-in modules, called in this order by Core.main. */
package core.base;

public interface Module {
    void initialize(Core core) throws Exception;
    String getName();
    String getVersion();
    String getDescription();
    String getAuthorAddress();
    void registerDSTypes() throws Exception;
    void registerPopupTypes() throws Exception;
    void addMenus() throws Exception;
    void addEvtHandlers() throws Exception;
    void addDSInstances() throws Exception;
    void getFromCore() throws Exception;
    void initCompleted();
    boolean okToTerminate();
    void preliminaryCleanup() throws Exception;
    void finalCleanup();
}
