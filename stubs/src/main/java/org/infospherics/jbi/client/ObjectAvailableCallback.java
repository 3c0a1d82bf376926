/* Stand-in for the publish/subscribe platform's client library (not available): receiver of the objects
 * delivered to a subscription. */
package org.infospherics.jbi.client;

public interface ObjectAvailableCallback {
    void objectsAvailable(InfoObject[] objects);
}
