// Stand-in for TUIKit's IBaseMessageSender (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Sends a message in the chat that is open (ChatManagerKit). */
public interface IBaseMessageSender {
    void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack);
}
