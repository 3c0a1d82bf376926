/* Stand-in for the concept-map host: a map-server service's answer to a ServiceRequestEvt. */
package nlk.event.serviceRequest;

import core.base.BaseEvt;

public class ServiceRequestRepEvt extends BaseEvt {
    public Exception _exception;
}
