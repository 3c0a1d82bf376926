/* Stand-in for the publish/subscribe platform's client library (not available): a client's connection to a
 * platform: authenticate, connect, then create sequences and info objects. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;
import org.infospherics.jbi.client.typemgt.MetadataRepository;

/**
 * Only signatures are declared here. Every method declares PermissionDeniedException, and the
 * three sequence factories also take a type name and version and can throw
 * UnsupportedVersionException.
 */
public interface Connection {
    void authenticate(String clientRep) throws PermissionDeniedException;

    void connect() throws PermissionDeniedException;

    void disconnect() throws PermissionDeniedException;

    String getConnectionUID() throws PermissionDeniedException;

    String getConnectionName() throws PermissionDeniedException;

    String getConnectionDescriptor() throws PermissionDeniedException;

    PublisherSequence createPublisherSequence(String typeName, String version)
            throws PermissionDeniedException, UnsupportedVersionException;

    SubscriberSequence createSubscriberSequence(String typeName, String version)
            throws PermissionDeniedException, UnsupportedVersionException;

    QuerySequence createQuerySequence(String typeName, String version)
            throws PermissionDeniedException, UnsupportedVersionException;

    void destroySequence(InfoObjectSequence sequence) throws PermissionDeniedException;

    InfoObject createInfoObject(String typeName, String version, byte[] payload, String metadataXML)
            throws InvalidPayloadException, InvalidMetadataException, PermissionDeniedException,
            UnsupportedVersionException, ObjectSizeException, VersionNumberException;

    InfoObject createInfoObjectByRef(String typeName, String version, String objectRef) throws InvalidMetadataException,
            PermissionDeniedException, UnsupportedVersionException, VersionNumberException;

    InfoObject destroyInfoObject(String infoObjectUID) throws PermissionDeniedException;

    MetadataRepository getMetadataRepository() throws PermissionDeniedException;

    PublisherSequence[] getPublisherSequences() throws PermissionDeniedException;

    SubscriberSequence[] getSubscriberSequences() throws PermissionDeniedException;

    QuerySequence[] getQuerySequences() throws PermissionDeniedException;
}
