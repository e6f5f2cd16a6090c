// Stand-in for the IM SDK's V2TIMManager (imsdk 5.1.62 needs its native library and Tencent's servers):
// this process's client of IMServer, the in-process store that plays the IM server.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();
    private static Handler mainHandler;

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    /** Logs in with the user id and the user sig the backend issued for it. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        int code = IMServer.login(userID, userSig);
        if (code == 0) {
            loginUser = userID;
        }
        reply(callback, code);
    }

    public void logout(V2TIMCallback callback) {
        IMServer.logout(loginUser);
        loginUser = null;
        reply(callback, 0);
    }

    /** The logged-in user id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** The server's clock, in seconds since the epoch. */
    public long getServerTime() {
        return IMServer.serverTime();
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    void dispatchKickedOffline() {
        loginUser = null;
        post(() -> {
            for (V2TIMSDKListener listener : sdkListeners) {
                listener.onKickedOffline();
            }
        });
    }

    /** The logged-in user, or null after answering callback with ERR_NOT_LOGGED_IN. */
    String requireLogin(V2TIMCallback callback) {
        String user = loginUser;
        if (user == null) {
            reply(callback, IMServer.ERR_NOT_LOGGED_IN);
        }
        return user;
    }

    /** As requireLogin, for callbacks with a value. */
    <T> String requireLogin(V2TIMValueCallback<T> callback) {
        String user = loginUser;
        if (user == null) {
            replyError(callback, IMServer.ERR_NOT_LOGGED_IN);
        }
        return user;
    }

    static void post(Runnable runnable) {
        handler().post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    /** Answers callback (if any) on the main thread: success for code 0, else the error. */
    static void reply(V2TIMCallback callback, int code) {
        if (callback == null) {
            return;
        }
        post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, IMServer.errorText(code));
            }
        });
    }

    static <T> void replyValue(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static <T> void replyError(V2TIMValueCallback<T> callback, int code) {
        if (callback != null) {
            post(() -> callback.onError(code, IMServer.errorText(code)));
        }
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
