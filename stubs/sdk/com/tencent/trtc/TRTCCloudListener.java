// Stand-in for the TRTC SDK's TRTCCloudListener (LiteAVSDK is not served; it needs a camera, native code
// and Tencent's servers). TRTCCloud calls it on the main thread.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    /** Relayed (CDN) publishing started. TRTCCloud offers no relaying, so this is not called. */
    public void onStartPublishing(int err, String errMsg) {
    }

    /** @param result milliseconds it took to enter, or a negative error code */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    /** Gets the local camera's frames for processing before they are sent. */
    public interface TRTCVideoFrameListener {
        void onGLContextCreated();

        /** @return 0 */
        int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame);

        void onGLContextDestory();
    }
}
