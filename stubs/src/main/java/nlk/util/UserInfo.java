/* Stand-in for the concept-map host: the user named by the settings cmap.user.*; a missing setting gives null. */
package nlk.util;

public class UserInfo {
    private final CMapSettings _s = CMapSettings.getCMapSettings();

    public static UserInfo getUserInfo(Object settings) {
        return new UserInfo();
    }

    public String getName() {
        return _s.get("user.name", null);
    }

    public String getAccount() {
        return _s.get("user.account", null);
    }

    public String getPassword() {
        return _s.get("user.password", null);
    }

    public String getEmail() {
        return _s.get("user.email", null);
    }

    public String getOrganization() {
        return _s.get("user.organization", null);
    }
}
