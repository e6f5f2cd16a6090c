// Stand-in for the closed beauty SDK's main-thread runner (the SDK is not served).
package com.galravan.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

public class CMMainThreadExecutor {
    private static Handler handler;

    private CMMainThreadExecutor() {
    }

    public static synchronized void post(Runnable task) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(task);
    }
}
