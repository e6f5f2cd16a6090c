// Stand-in for TUIKit's entry class (the project's TUIKit fork is not served): configuration, login
// and the IM event listeners, over the V2TIM stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards login and logout to V2TIMManager, and passes its new-message and kicked-offline events
 * to every registered IMEventListener, subscribing only once, on the first addIMEventListener
 * call. init does nothing here, whereas TUIKit's init sets up the IM SDK.
 */
public class TUIKit {
    private static final String MODULE = "TUIKit";
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean listening;

    private TUIKit() {
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    /** The configuration is the one getConfigs() hands out; the in-process IM server needs no app id. */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
    }

    /** Logs in to IM with the user id and the user sig the backend issued. */
    public static void login(String userID, String userSig, IUIKitCallBack callBack) {
        V2TIMManager.getInstance().login(userID, userSig, callbackOf(callBack));
    }

    public static void logout(IUIKitCallBack callBack) {
        V2TIMManager.getInstance().logout(callbackOf(callBack));
    }

    public static synchronized void addIMEventListener(IMEventListener listener) {
        if (!listening) {
            listening = true;
            V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    for (IMEventListener l : listeners) {
                        l.onNewMessage(msg);
                    }
                }
            });
            V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
                @Override
                public void onKickedOffline() {
                    for (IMEventListener l : listeners) {
                        l.onForceOffline();
                    }
                }
            });
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    private static V2TIMCallback callbackOf(IUIKitCallBack callBack) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(MODULE, code, desc);
                }
            }
        };
    }
}
