package nlk.code.owlexport;

import core.base.Core;
import core.base.Module;

import nlk.util.FolderFetcher;

/** The context of one export: the host, and the module on whose behalf folders and maps are read. */
public class ExportSessionManager {
    /**
     * Package-visible so the folder recurser reads folders and maps through it.
     */
    final FolderFetcher _fetcher;

    public ExportSessionManager(Core core, Module module) {
        _fetcher = new FolderFetcher(core, module);
    }
}
