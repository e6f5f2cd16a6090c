/*
 * Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which is not served here.
 * Answers as a device without an OAID provider whose IMEI an app cannot read: IMEI and OAID are
 * empty, the Android ID comes from Settings.Secure.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOAID(Context context) {
        return "";
    }
}
