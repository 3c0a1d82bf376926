/* Stand-in for the concept-map host: a resource type, "major/minor"; folders are x-nlk-project, maps x-cmap. */
package nlk.base;

import java.io.Serializable;

public class MIMEType implements Serializable {
    private final String _major, _minor;

    public MIMEType(String major, String minor) {
        _major = major;
        _minor = minor;
    }

    public String getMajorType() {
        return _major;
    }

    public String toString() {
        return _major + "/" + _minor;
    }

    public boolean equals(Object o) {
        return o instanceof MIMEType && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
