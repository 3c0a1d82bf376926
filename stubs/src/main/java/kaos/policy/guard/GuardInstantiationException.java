/* Stand-in for the agent policy framework (not available): a guard that cannot be made. */
package kaos.policy.guard;

public class GuardInstantiationException extends Exception {
    public GuardInstantiationException(String msg) { super(msg); }
}
