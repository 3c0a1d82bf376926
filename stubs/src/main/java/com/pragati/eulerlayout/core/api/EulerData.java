/* Stand-in for the Euler-diagram library (not available): one diagram, a set of inner terms inside a set of
   outer terms. */
package com.pragati.eulerlayout.core.api;

import java.util.Set;

public class EulerData {
    private final String id;
    final String description;
    private final Set innerTerms, outerTerms;

    public EulerData(String id, String description, Set innerTerms, Set outerTerms) {
        this.id = id;
        this.description = description;
        this.innerTerms = innerTerms;
        this.outerTerms = outerTerms;
    }

    public Object getID() { return id; }

    public Set getInnerTerms() { return innerTerms; }

    public Set getOuterTerms() { return outerTerms; }
}
