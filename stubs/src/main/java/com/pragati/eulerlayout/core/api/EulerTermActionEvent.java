/* Stand-in for the Euler-diagram library (not available): a gesture chosen on a term of a diagram. */
package com.pragati.eulerlayout.core.api;

import java.util.EventObject;

public class EulerTermActionEvent extends EventObject {
    private final EulerTerm term;
    private final EulerData data;
    private final IGesture gesture;

    public EulerTermActionEvent(Object source, EulerTerm term, EulerData data, IGesture gesture) {
        super(source);
        this.term = term;
        this.data = data;
        this.gesture = gesture;
    }

    public EulerTerm getEulerTerm() { return term; }

    public EulerData getEulerData() { return data; }

    public IGesture getGesture() { return gesture; }

    public String toString() {
        return gesture.getDisplayText() + " on " + term.getFullText() + " in " + data.getID();
    }
}
