// Stand-in for the IM SDK's V2TIMConversationListener (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import java.util.List;

/** Called on the main thread when the logged-in user's conversations change. */
public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
