// Stand-in for the TUIKit fork's ConversationInfo (the project's TUIKit fork is not served): one row
// of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ConversationInfo {
    private String id;
    private String conversationId;
    private String title;
    private List<Object> iconUrlList;
    private int unRead;
    private MessageInfo lastMessage;
    private boolean top;

    /** The other user's id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** "c2c_" followed by the other user's id. */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Avatar addresses (one for a one-to-one chat, none when the user has no avatar). */
    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** None: the in-process IM store keeps no drafts. */
    public DraftInfo getDraft() {
        return null;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** Always false: the kit keeps one-to-one conversations only. */
    public boolean isGroup() {
        return false;
    }

    /** A group's type; null for one-to-one conversations. */
    public String getGroupType() {
        return null;
    }

    /** "Someone @-mentioned you" text of a group; null for one-to-one conversations. */
    public String getAtInfoText() {
        return null;
    }
}
