/* Stand-in for the agent policy framework (not available): reads the agent boot file named by the system
 * property "kaos.boot.file", in the format coi.cmap.bootstrap.BootstrapMod writes:
 * (java-agent-services (key-prefix P) (agent-configuration (key value) (key (k v) ...) ...)).
 * A list holding one atom becomes a String, any other list a BootProperties of its sub-lists. */
package kaos.core.service.boot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.agent.service.ServiceProperties;

import ri.service.boot.BootProperties;

public class SystemBooter {
    public static final String BOOT_FILE_PROPERTY = "kaos.boot.file";

    /** The agent-configuration section, its keys prefixed; null without a boot file. */
    public static ServiceProperties getAgentConfigProps() {
        String file = System.getProperty(BOOT_FILE_PROPERTY);
        if (file == null)
            return null;
        List top;
        try {
            top = (List) parse(new StringTokenizer(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"), "() \t\r\n", true)).get(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String prefix = "";
        List config = null;
        for (Object o : top.subList(1, top.size())) {
            List section = (List) o;
            if (section.get(0).equals("key-prefix"))
                prefix = section.get(1) + ".";
            else if (section.get(0).equals("agent-configuration"))
                config = section;
        }
        if (config == null)
            return null;
        ServiceProperties props = new ServiceProperties();
        fill(props, config, prefix);
        return props;
    }

    private static void fill(Map target, List list, String prefix) {
        for (Object o : list.subList(1, list.size())) {
            List entry = (List) o;
            Object value;
            if (entry.size() == 2 && entry.get(1) instanceof String) {
                value = entry.get(1);
            } else {
                value = new BootProperties();
                fill((Map) value, entry, "");
            }
            target.put(prefix + entry.get(0), value);
        }
    }

    /** Reads the rest of a list whose opening parenthesis has been read. */
    private static List parse(StringTokenizer tokens) {
        List list = new ArrayList();
        while (tokens.hasMoreTokens()) {
            String t = tokens.nextToken();
            if (t.equals("("))
                list.add(parse(tokens));
            else if (t.equals(")"))
                return list;
            else if (!t.trim().isEmpty())
                list.add(t);
        }
        return list;
    }
}
