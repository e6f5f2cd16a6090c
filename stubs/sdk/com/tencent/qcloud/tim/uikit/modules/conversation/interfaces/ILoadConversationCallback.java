// Stand-in for TUIKit's ILoadConversationCallback (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;

public interface ILoadConversationCallback {
    /** @param nextSeq pass it to loadConversation for the next page */
    void onSuccess(ConversationProvider provider, boolean isFinished, long nextSeq);

    void onError(String module, int errCode, String errMsg);
}
