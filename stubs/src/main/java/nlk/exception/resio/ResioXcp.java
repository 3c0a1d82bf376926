/* Stand-in for the concept-map host: a failure of the map server's resource input/output. */
package nlk.exception.resio;

import edu.uwf.exception.GenericXcp;

public class ResioXcp extends GenericXcp {
    public final int _code;

    public ResioXcp(int code, String message) {
        super(message);
        _code = code;
    }

    public ResioXcp(Throwable cause) {
        super(cause);
        _code = -1;
    }
}
