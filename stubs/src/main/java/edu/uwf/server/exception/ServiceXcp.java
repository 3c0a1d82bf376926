/* Stand-in for the concept-map host: a failure of a map-server service. */
package edu.uwf.server.exception;

import edu.uwf.exception.GenericXcp;

public class ServiceXcp extends GenericXcp {
    public final int _code;

    public ServiceXcp(int code, String message) {
        super(message);
        _code = code;
    }
}
