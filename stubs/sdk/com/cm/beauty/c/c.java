// Stand-in for the closed beauty SDK's revert-state refresh (the SDK is not served; its names are
// obfuscated). It plays the licence server's answer, which here is always a refusal.
package com.cm.beauty.c;

public class c {
    /** Asks the licence server for the revert state. The stand-in server refuses, so nothing is stored. */
    public static final Runnable a = () -> {
        // refused: no revert state, no time of a refresh
    };

    private c() {
    }
}
