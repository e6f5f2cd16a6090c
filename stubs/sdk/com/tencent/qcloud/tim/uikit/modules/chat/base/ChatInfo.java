// Stand-in for TUIKit's ChatInfo (the project's TUIKit fork is not served): the chat to open.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.DraftInfo;

public class ChatInfo {
    private String id;
    private String chatName;
    private int type = V2TIMConversation.V2TIM_C2C;
    private DraftInfo draft;
    private String groupType;
    private V2TIMMessage locateTimMessage;

    /** The other user's id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** V2TIMConversation.V2TIM_C2C (the kit keeps one-to-one chats only). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DraftInfo getDraft() {
        return draft;
    }

    public void setDraft(DraftInfo draft) {
        this.draft = draft;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /** A message to open the chat at (null: at the newest). */
    public V2TIMMessage getLocateTimMessage() {
        return locateTimMessage;
    }

    public void setLocateTimMessage(V2TIMMessage locateTimMessage) {
        this.locateTimMessage = locateTimMessage;
    }
}
