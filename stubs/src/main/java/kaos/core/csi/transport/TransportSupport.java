/* Stand-in for the agent policy framework (not available): the transports this agent can use. */
package kaos.core.csi.transport;

import java.util.List;

public interface TransportSupport {
    List getSupportedTransportsNames();

    ServiceRoot getServiceRoot(String transportName);
}
