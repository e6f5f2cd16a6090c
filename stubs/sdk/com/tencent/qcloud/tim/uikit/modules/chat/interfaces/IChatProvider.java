// Stand-in for TUIKit's IChatProvider (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.allclasses.app.IChatDataInterface;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;

/** The rows of the chat that is open, oldest first, and the list view told of their changes. */
public interface IChatProvider {
    ArrayList<MessageInfo> getDataSource();

    void setIChatDataInterface(IChatDataInterface chatDataInterface);
}
