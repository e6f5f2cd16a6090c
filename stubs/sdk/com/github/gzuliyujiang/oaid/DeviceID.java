/*
 * Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which is not served here.
 * It answers as a device without an OAID provider: not supported, and getOAID reports an error.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
