/* Stand-in for the agent policy framework (not available): service or agent properties; keys carry the key prefix. */
package javax.agent.service;

import java.util.Hashtable;

public class ServiceProperties extends Hashtable {
}
