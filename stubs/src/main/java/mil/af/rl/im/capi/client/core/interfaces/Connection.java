/* Stand-in for the publish/subscribe platform's client library (not available): a connection implementation,
 * loaded by class name with a public (connection name, connection descriptor) constructor. */
package mil.af.rl.im.capi.client.core.interfaces;

import org.infospherics.jbi.client.PublisherSequence;
import org.infospherics.jbi.client.QuerySequence;
import org.infospherics.jbi.client.SubscriberSequence;

public interface Connection extends org.infospherics.jbi.client.Connection {
    String getConnectionDesc();

    PublisherSequence getPublisherSequence(String sequenceName);

    QuerySequence getQuerySequence(String sequenceName);

    SubscriberSequence getSubscriberSequence(String sequenceName);
}
