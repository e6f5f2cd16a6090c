// Stand-in for the closed beauty SDK's application-context holder (the SDK is not served).
package com.galravan.baseutil.app;

import android.content.Context;

public class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
