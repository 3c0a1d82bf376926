/* Stand-in for the publish/subscribe platform's client library (not available): a receptor configured twice. */
package mil.af.rl.im.capi.client.core.exceptions;

public class ReceptorAlreadyRegisteredException extends Exception {
    public ReceptorAlreadyRegisteredException(String msg) { super(msg); }
}
