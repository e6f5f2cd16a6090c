// Stand-in for TUIKit's IConversationProvider (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;

public interface IConversationProvider {
    /** The list rows, pinned first, then the one with the newest message first. */
    ArrayList<ConversationInfo> getDataSource();
}
