/* Stand-in for the agent policy framework (not available): one in-process transport, "tcp", whose local
 * locator names this process. */
package kaos.core.csi.transport;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;

public class TransportSupportImpl implements TransportSupport {
    private static final TransportSupportImpl INSTANCE = new TransportSupportImpl();
    private final ServiceRoot _root = new ServiceRoot(() -> "tcp://" + ManagementFactory.getRuntimeMXBean().getName());

    public static TransportSupport getInstance() { return INSTANCE; }

    public List getSupportedTransportsNames() { return Collections.singletonList("tcp"); }

    public ServiceRoot getServiceRoot(String transportName) { return _root; }
}
