/* Stand-in for the Euler-diagram library (not available): a named gesture that does nothing itself. */
package com.pragati.eulerlayout.core.api;

public class DefaultGesture implements IGesture {
    private final String displayText;

    public DefaultGesture(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() { return displayText; }

    public void onEulerTermAction(EulerTermActionEvent event) {
    }
}
