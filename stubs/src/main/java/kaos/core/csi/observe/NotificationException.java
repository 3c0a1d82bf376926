/* Stand-in for the agent policy framework (not available): a notification an observer could not take. */
package kaos.core.csi.observe;

public class NotificationException extends Exception {
    public NotificationException(String msg) { super(msg); }
}
