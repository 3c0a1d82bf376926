/* Stand-in for the agent policy framework (not available): unique ids. */
package kaos.core.util;

import java.util.UUID;

public class UniqueIdentifier {
    public static String GenerateUID() {
        return UUID.randomUUID().toString();
    }
}
