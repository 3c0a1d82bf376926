/* Stand-in for the publish/subscribe platform's client library (not available): a sequence that queries the
 * info objects of one type published so far. */
package org.infospherics.jbi.client;

import org.infospherics.jbi.client.exception.*;

public interface QuerySequence extends InfoObjectSequence {
    /** Runs the query; answers the number of objects found. */
    int executeQuery(String predicate, int maxResultSetSize) throws StaleSequenceUIDException, SequenceStateException;

    InfoObject[] getNextResultSet() throws StaleSequenceUIDException, SequenceStateException;
}
