// Stand-in for the IM SDK's V2TIMMessageListGetOption (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

/** Which page of a one-to-one history to fetch: count messages older or newer than lastMsg. */
public class V2TIMMessageListGetOption {
    /** Older than lastMsg, newest first. */
    public static final int V2TIM_GET_LOCAL_OLDER_MSG = 3;
    /** Newer than lastMsg, oldest first. */
    public static final int V2TIM_GET_LOCAL_NEWER_MSG = 4;

    int getType = V2TIM_GET_LOCAL_OLDER_MSG;
    String userID;
    int count;
    V2TIMMessage lastMsg;

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Null: from the newest (older) or the oldest (newer) message. */
    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
