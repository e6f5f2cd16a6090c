// Stand-in for TUIKit's IMEventListener (the project's TUIKit fork is not served). Register with
// TUIKit.addIMEventListener; called on the main thread.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    /** The server ended the session (a login elsewhere). */
    public void onForceOffline() {
    }

    /** The user sig expired. The in-process IM store takes any non-empty sig, so it never says this. */
    public void onUserSigExpired() {
    }

    /** A message reached the logged-in user. */
    public void onNewMessage(V2TIMMessage message) {
    }
}
