package com.zaldanex.allclass.lib_common.zbar.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldanex.allclass.lib_common.views.ScannerCodeActivity;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the QR scanner page: a message whose obj is the decoded text is handed
 * to ScannerCodeActivity.handleDecode. Other messages (such as the page's restart-preview request)
 * have nothing to drive, since the stand-in CameraManager opens no camera and there is no decode
 * thread.
 */
public final class CaptureActivityHandler extends Handler {

    private final WeakReference<ScannerCodeActivity> activityRef;

    private boolean quit = false;

    public CaptureActivityHandler(ScannerCodeActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (quit) {
            return;
        }
        ScannerCodeActivity activity = activityRef.get();
        if (activity != null && msg.obj instanceof String) {
            activity.handleDecode((String) msg.obj);
        }
    }

    /**
     * Stops handling: pending messages are dropped and later ones ignored.
     */
    public void quitSynchronously() {
        quit = true;
        removeCallbacksAndMessages(null);
    }

    /**
     * Releases the decode thread; the stand-in has none, so only pending messages are dropped.
     */
    public void closeThread() {
        removeCallbacksAndMessages(null);
    }
}
