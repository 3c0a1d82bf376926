/* Stand-in for the agent policy framework (not available): the services of one transport. */
package kaos.core.csi.transport;

import javax.agent.service.transport.MessageTransportService;

public class ServiceRoot {
    private final MessageTransportService _mts;

    public ServiceRoot(MessageTransportService mts) { _mts = mts; }

    public MessageTransportService getPreferredMessageTransportService() { return _mts; }
}
