/* Stand-in for the publish/subscribe platform's client library (not available): what every sequence of
 * info objects on a connection offers. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;

/**
 * Only signatures: attributes are keyed by type name and version, and the state is answered as an
 * int.
 */
public interface InfoObjectSequence {
    int setSequenceAttribute(String attributeTypeName, String version, String attributeXML)
            throws PermissionDeniedException, InvalidAttributeXMLException, UnknownAttributeException, SequenceStateException;

    void removeSequenceAttribute(String attributeTypeName, String version)
            throws PermissionDeniedException, UnknownAttributeException, StaleSequenceUIDException, SequenceStateException;

    String getSequenceAttribute(String attributeTypeName, String version) throws PermissionDeniedException, SequenceStateException;

    void activateSequence() throws PermissionDeniedException, SequenceStateException;

    void pauseSequence() throws PermissionDeniedException;

    int getSequenceState() throws PermissionDeniedException;

    void resumeSequence() throws PermissionDeniedException, SequenceStateException;

    String getInfoObjectTypeName();

    String getInfoObjectVersion();
}
