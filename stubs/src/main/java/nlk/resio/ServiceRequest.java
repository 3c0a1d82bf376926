/* Stand-in for the concept-map host: a request to a map-server service; its parameter is a ServiceRequestEvt or a Hashtable. */
package nlk.resio;

import java.io.Serializable;

public class ServiceRequest implements Serializable {
    private final Object _param;

    public ServiceRequest(Object param) {
        _param = param;
    }

    public Object getServiceParam() {
        return _param;
    }
}
