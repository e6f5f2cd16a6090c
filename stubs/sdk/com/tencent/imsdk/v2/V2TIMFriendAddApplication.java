// Stand-in for the IM SDK's V2TIMFriendAddApplication (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

/** A friend request. The store approves every request, so the wording and the source are not read. */
public class V2TIMFriendAddApplication {
    private final String userID;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    String getUserID() {
        return userID;
    }

    public void setAddWording(String addWording) {
        // not read: every request is approved
    }

    public void setAddSource(String addSource) {
        // not read: every request is approved
    }
}
