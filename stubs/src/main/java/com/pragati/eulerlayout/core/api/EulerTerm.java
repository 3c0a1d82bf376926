/* Stand-in for the Euler-diagram library (not available): a term of a diagram, its full and its shown text. */
package com.pragati.eulerlayout.core.api;

public class EulerTerm {
    private final String fullText, displayText;

    public EulerTerm(String fullText, String displayText) {
        this.fullText = fullText;
        this.displayText = displayText;
    }

    public String getFullText() { return fullText; }

    public String toString() { return displayText; }
}
