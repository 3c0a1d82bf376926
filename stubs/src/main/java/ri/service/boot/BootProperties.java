/* Stand-in for the agent policy framework (not available): one nested list of the agent boot file, as key -> value. */
package ri.service.boot;

import java.util.Hashtable;

public class BootProperties extends Hashtable {
}
