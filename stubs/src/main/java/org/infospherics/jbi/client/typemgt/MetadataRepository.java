/* Stand-in for the publish/subscribe platform's client library (not available): the platform's repository of
 * metadata schemas. */
package org.infospherics.jbi.client.typemgt;

public interface MetadataRepository {
}
