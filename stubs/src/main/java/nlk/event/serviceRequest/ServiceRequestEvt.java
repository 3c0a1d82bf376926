/* Stand-in for the concept-map host: a request to a map-server service, naming its function. */
package nlk.event.serviceRequest;

import core.base.BaseEvt;

public class ServiceRequestEvt extends BaseEvt {
    private final String _function;

    public ServiceRequestEvt(String function) {
        _function = function;
    }

    public String getServiceFunction() {
        return _function;
    }
}
