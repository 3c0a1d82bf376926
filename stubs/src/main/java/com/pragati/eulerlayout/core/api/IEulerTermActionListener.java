/* Stand-in for the Euler-diagram library (not available): told of each gesture chosen on a term. */
package com.pragati.eulerlayout.core.api;

public interface IEulerTermActionListener {
    void onEulerTermAction(EulerTermActionEvent event);
}
