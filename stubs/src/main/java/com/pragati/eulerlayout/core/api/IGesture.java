/* Stand-in for the Euler-diagram library (not available): an action offered on a term. */
package com.pragati.eulerlayout.core.api;

public interface IGesture {
    String getDisplayText();

    void onEulerTermAction(EulerTermActionEvent event);
}
