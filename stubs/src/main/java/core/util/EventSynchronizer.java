/*
 * Stand-in for the concept-map host: posts request events and collects the reply events of the expected classes. The
 * host answers on the posting thread, so the replies are in when go returns.
 */
package core.util;

import core.base.BaseEvt;
import core.base.Core;
import core.base.Module;
import core.exception.InvalidParameterXcp;
import core.exception.NoReplyEvtXcp;

import java.util.Vector;

public class EventSynchronizer {
    private final Core _core;
    private final Vector<BaseEvt> _toPost = new Vector<>(), _expected = new Vector<>(), _replies = new Vector<>();
    private int _nrReplies = 1;

    public EventSynchronizer(Core core, Module module) {
        _core = core;
    }

    public void addEventToPost(BaseEvt evt) {
        _toPost.add(evt);
    }

    public void addExpectedReplyEvent(BaseEvt template) {
        _expected.add(template);
    }

    public void setNrExpectedReplies(int n) {
        _nrReplies = n;
    }

    public void setTimeout(int ms) {
    }

    public void go(long delay, int execType) throws InvalidParameterXcp, NoReplyEvtXcp {
        if (_toPost.isEmpty())
            throw new InvalidParameterXcp("nothing to post", null);
        for (BaseEvt t : _expected)
            _core.addHandler(null, t.getClass(), this, "reply");
        try {
            for (BaseEvt e : _toPost)
                _core.postModuleEvt(e);
        } catch (Exception x) {
            x.printStackTrace();
        } finally {
            _core.removeHandler(this);
        }
        if (_replies.size() < _nrReplies)
            throw new NoReplyEvtXcp("no reply to " + _toPost.get(0).getClass().getName(), null);
    }

    /** Receives a reply (called by the host). */
    public void reply(BaseEvt evt) {
        _replies.add(evt);
    }

    public BaseEvt getReplyEvent() {
        return _replies.isEmpty() ? null : _replies.get(0);
    }

    public void reset() {
        _toPost.clear();
        _expected.clear();
        _replies.clear();
        _nrReplies = 1;
    }
}
