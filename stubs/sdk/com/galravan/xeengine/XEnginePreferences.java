// Stand-in for the closed beauty SDK's render-engine settings (the SDK is not served). There is no
// render engine here (see com.cm.beauty.j.i), so the context is accepted only.
package com.galravan.xeengine;

import android.content.Context;

public class XEnginePreferences {
    private XEnginePreferences() {
    }

    public static void setApplicationContext(Context context) {
    }
}
