/*
 * Stand-in for the OpenInstall attribution SDK (com.fm.openinstall), which is not served here (the
 * real one asks its server which link led to this install). getInstall answers installData, which
 * a test or the app's start may set; by default it is empty (no attributed link).
 */
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {

    /** Data of the link this install came from. */
    public static volatile String installData = "";

    private OpenInstall() {
    }

    public static void init(Context context) {
    }

    /** Answers on the main thread. */
    public static void getInstall(AppInstallAdapter adapter) {
        AppData data = new AppData(installData);
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(data));
    }
}
