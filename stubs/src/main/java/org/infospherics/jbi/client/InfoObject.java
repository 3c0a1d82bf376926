/* Stand-in for the publish/subscribe platform's client library (not available): an info object: type,
 * version, payload, metadata XML, and the extended metadata the platform writes (im: elements). */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.ObjectUnavailableException;
import org.infospherics.jbi.client.exception.TimeoutException;

public interface InfoObject {
    String getMetadata() throws ObjectUnavailableException, TimeoutException;

    String getExtendedMetadata() throws ObjectUnavailableException, TimeoutException;

    byte[] getPayload() throws ObjectUnavailableException, TimeoutException;

    String getTypeName();

    String getUID();

    String getVersion();
}
