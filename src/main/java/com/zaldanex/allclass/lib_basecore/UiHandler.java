/*
 * Thin wrapper over a main-looper Handler, so runnables posted from any thread run on the UI
 * thread.
 */
package com.zaldanex.allclass.lib_basecore;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务；removeCallbacks(null) 清掉所有未执行的任务
 */
public class UiHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        if (r == null) {
            // A null token matches every callback and message queued on this handler only, not
            // those of other handlers on the main looper.
            handler.removeCallbacksAndMessages(null);
        } else {
            handler.removeCallbacks(r);
        }
    }
}
