/* Stand-in for the agent policy framework (not available): an action a policy forbids; unchecked,
 * as it passes through the platform client's methods. */
package kaos.core.csi.policy;

public class KAoSSecurityException extends SecurityException {
    public KAoSSecurityException(String msg) { super(msg); }
}
