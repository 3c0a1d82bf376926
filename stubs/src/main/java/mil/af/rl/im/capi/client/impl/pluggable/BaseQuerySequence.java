/* Stand-in for the publish/subscribe platform's client library (not available): the library's own
 * query sequence; it asks the platform server for the published objects that match. */
package mil.af.rl.im.capi.client.impl.pluggable;

import mil.af.rl.im.capi.client.core.interfaces.QuerySequence;

import org.infospherics.jbi.client.InfoObject;
import org.infospherics.jbi.client.exception.*;

public class BaseQuerySequence extends BaseSequence implements QuerySequence {
    private InfoObject[] _results = new InfoObject[0];

    public BaseQuerySequence(String connectionUID, String sequenceUID, String type, String version) {
        super(connectionUID, sequenceUID, type, version);
    }

    public int executeQuery(String predicate, int maxResultSetSize) throws StaleSequenceUIDException, SequenceStateException {
        if (_state == DESTROYED)
            throw new StaleSequenceUIDException("Sequence destroyed: " + _uid);
        if (_state != ACTIVE)
            throw new SequenceStateException("Sequence not active: " + _uid);
        try {
            _results = platform().query(_type, xpath(predicate), maxResultSetSize);
        } catch (Exception e) {
            throw new PlatformFailureException("Query failed: " + e, e);
        }
        return _results.length;
    }

    public InfoObject[] getNextResultSet() {
        InfoObject[] results = _results;
        _results = new InfoObject[0];
        return results;
    }
}
