package com.zaldanex.allclass.lib_common.zbar.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner page after five minutes without activity, so an idle page does not keep
 * the camera and screen busy. The countdown starts on construction and restarts on onActivity.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    private boolean shutdown = false;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        if (shutdown) {
            return;
        }
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * Cancels the countdown for good; call when the page is destroyed.
     */
    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
