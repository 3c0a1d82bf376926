/*
 * Stand-in for the concept-map host: its settings, read from system properties: cmap.root (root folder of the local map
 * server, default ./cmaps), cmap.workdir (working directory, default the temp folder), cmap.port
 * (loopback port serving resources, default 8765), cmap.user.name, .account, .password,
 * .email, .organization (UserInfo).
 */
package nlk.util;

public class CMapSettings {
    private static final CMapSettings _settings = new CMapSettings();

    public static CMapSettings getCMapSettings() {
        return _settings;
    }

    /** The setting cmap.<key>. */
    public String get(String key, String dflt) {
        return System.getProperty("cmap." + key, dflt);
    }

    public String getWorkingDirectory() {
        return get("workdir", System.getProperty("java.io.tmpdir"));
    }
}
