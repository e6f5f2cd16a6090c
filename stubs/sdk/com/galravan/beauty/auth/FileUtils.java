// Stand-in for the closed beauty SDK's licence checker (the SDK is not served). It plays a licence
// server that refuses every licence: CosmosBeautySDK's own handling of a refusal decides what follows.
package com.galravan.beauty.auth;

import android.content.Context;

public class FileUtils {
    /** Whether the checker is available (it is: this stand-in). */
    public static boolean i = true;

    /** Check outcomes: licence invalid (a, b), package name mismatch (c, d), expired (e), unknown (f). */
    public final int a = 1;
    public final int b = 2;
    public final int c = 3;
    public final int d = 4;
    public final int e = 5;
    public final int f = 6;

    /** Handle of the session an accepted licence opens (0: none). */
    public long g;
    /** Outcome of the last check. */
    public int h;

    /** Closes the session of an earlier accepted licence. None is ever accepted here. */
    public void l(long session) {
        g = 0;
    }

    /** Checks licence for context's app. @return 0 when accepted; here always a (licence invalid) */
    public int a(Context context, String licence) {
        return a;
    }

    /** The session an accepted licence opens. None is ever accepted here, so there is none. */
    public long aa() {
        return 0;
    }
}
