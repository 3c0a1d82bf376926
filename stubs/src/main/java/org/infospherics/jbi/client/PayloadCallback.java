/* Stand-in for the publish/subscribe platform's client library (not available): supplier of payloads on demand. */
package org.infospherics.jbi.client;

public interface PayloadCallback {
}
