/* Stand-in for the agent policy framework (not available): the agent's access to the framework:
 * its registration (from its boot file), policy checking, and the directory service named by the
 * setting kaos.directory.url. */
package kaos.core.csi;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import kaos.core.csi.policy.PolicyChecking;
import kaos.core.csi.registration.AgentConfiguration;
import kaos.core.csi.registration.Registration;
import kaos.core.service.boot.SystemBooter;
import kaos.core.service.directory.KAoSDirectory;
import kaos.core.util.Loopback;

public class CSIFactory {
    /** The only transport is "tcp" (kaos.core.csi.transport.TransportSupportImpl). */
    public static void setCurrentTransport(String name) {
    }

    public static Registration getRegistration() throws ServiceException {
        ServiceProperties config = SystemBooter.getAgentConfigProps();
        if (config == null)
            throw new ServiceException("No agent boot file; set " + SystemBooter.BOOT_FILE_PROPERTY);
        return new Registration(new AgentConfiguration(config));
    }

    public static PolicyChecking getPolicyChecking() {
        return new PolicyChecking();
    }

    public static KAoSDirectory getDirectory() throws Exception {
        return (KAoSDirectory) Loopback.lookup(System.getProperty(KAoSDirectory.URL_PROPERTY, KAoSDirectory.DEFAULT_URL));
    }
}
