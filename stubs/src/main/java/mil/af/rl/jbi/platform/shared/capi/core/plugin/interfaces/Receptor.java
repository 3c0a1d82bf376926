/* Stand-in for the publish/subscribe platform's client library (not available): a plug-in that receives
 * platform events. */
package mil.af.rl.jbi.platform.shared.capi.core.plugin.interfaces;

public interface Receptor {
}
