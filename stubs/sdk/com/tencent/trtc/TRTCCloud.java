// Stand-in for the TRTC SDK's TRTCCloud (LiteAVSDK is not served; it needs a camera, native code and
// Tencent's servers): enters and leaves rooms of TRTCServer, the in-process room list, and answers
// with the callbacks a room gives. There is no camera, microphone or video here: the device calls
// are accepted and do nothing.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

public class TRTCCloud {
    /** onEnterRoom / onError code for an entry without a user id, user sig or room id. */
    public static final int ERR_ENTER_ROOM_PARAM = -3316;

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private int roomId;
    private String userId;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /** Leaves the room (without callbacks) and drops the shared instance. */
    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.listener = null;
            instance.leave();
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Enters params.roomId as params.userId (leaving the room it is in first). The listener hears
     * onEnterRoom with the milliseconds it took, then onRemoteUserEnterRoom and onUserVideoAvailable
     * for each user already there.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || isEmpty(params.userId) || isEmpty(params.userSig) || params.roomId <= 0) {
            post(l -> {
                l.onError(ERR_ENTER_ROOM_PARAM, "enterRoom needs a user id, a user sig and a room id", null);
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM);
            });
            return;
        }
        if (roomId != 0) {
            exitRoom();
        }
        List<String> others = TRTCServer.join(params.roomId, params.userId);
        roomId = params.roomId;
        userId = params.userId;
        post(l -> {
            l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            for (String other : others) {
                l.onRemoteUserEnterRoom(other);
                l.onUserVideoAvailable(other, true);
            }
        });
    }

    /** Leaves the room; the listener hears onExitRoom(0). */
    public void exitRoom() {
        if (roomId != 0) {
            leave();
            post(l -> l.onExitRoom(0));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // no camera here
    }

    public void stopLocalPreview() {
        // no camera here
    }

    /** Accepted; with no camera there are no frames to hand to the listener. */
    public void setLocalVideoProcessListener(int pixelFormat, int bufferType,
                                             TRTCCloudListener.TRTCVideoFrameListener listener) {
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        // nothing is sent from here
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        // no video to draw
    }

    public void stopRemoteView(String userId, int streamType) {
        // no video to draw
    }

    public void setGSensorMode(int mode) {
        // no sensor here
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // nothing is encoded here
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        // no audio here
    }

    public void setAudioRoute(int route) {
        // no audio here
    }

    public void startLocalAudio(int quality) {
        // no microphone here
    }

    public void stopLocalAudio() {
        // no microphone here
    }

    static synchronized void onRemoteEnter(int room, String remoteUserId) {
        if (instance != null && instance.inRoom(room, remoteUserId)) {
            instance.post(l -> {
                l.onRemoteUserEnterRoom(remoteUserId);
                l.onUserVideoAvailable(remoteUserId, true);
            });
        }
    }

    static synchronized void onRemoteLeave(int room, String remoteUserId) {
        if (instance != null && instance.inRoom(room, remoteUserId)) {
            instance.post(l -> {
                l.onUserVideoAvailable(remoteUserId, false);
                l.onRemoteUserLeaveRoom(remoteUserId, 0);
            });
        }
    }

    private boolean inRoom(int room, String otherUserId) {
        return roomId != 0 && roomId == room && !otherUserId.equals(userId);
    }

    private void leave() {
        if (roomId != 0) {
            TRTCServer.leave(roomId, userId);
            roomId = 0;
            userId = null;
        }
    }

    private interface Call {
        void on(TRTCCloudListener listener);
    }

    private void post(Call call) {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
