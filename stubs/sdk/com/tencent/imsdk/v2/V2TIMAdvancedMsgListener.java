// Stand-in for the IM SDK's V2TIMAdvancedMsgListener (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

/** Called on the main thread for the logged-in user's incoming messages. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
