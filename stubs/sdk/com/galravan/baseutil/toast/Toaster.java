// Stand-in for the closed beauty SDK's toast switch (the SDK is not served). The stand-in shows no
// toasts, so the call is accepted only.
package com.galravan.baseutil.toast;

import android.content.Context;

public class Toaster {
    private Toaster() {
    }

    public static void doEnable(Context context) {
    }
}
