// Stand-in for TUIKit's OfflineMessageBean (the project's TUIKit fork is not served): what a push
// notification carries, as JSON in V2TIMOfflinePushInfo's ext.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class OfflineMessageBean {
    /** 1 a chat message, 2 a call invitation. */
    public int action;
    public String content;
    public String sender;
    public String nickname;
    public String faceUrl;
    /** Seconds, on the server's clock. */
    public long sendTime;
    public int chatType;
}
