/* Stand-in for the publish/subscribe platform's client library (not available): a plug-in that configures
 * a subscription. */
package mil.af.rl.im.capi.client.core.interfaces;

public interface Configurator {
}
