// Stand-in for the IM SDK's V2TIMFriendshipManager (imsdk 5.1.62 needs its native library and Tencent's
// servers): the logged-in user's blacklist, friend requests and friend remarks in IMServer.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    /** Blacklisted users' messages to the logged-in user are refused by the store. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return;
        }
        if (userIDList == null) {
            V2TIMManager.replyError(callback, IMServer.ERR_INVALID_PARAMETERS);
        } else {
            V2TIMManager.replyValue(callback, IMServer.addToBlackList(me, userIDList));
        }
    }

    /** The store approves every request at once. */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return;
        }
        if (application == null) {
            V2TIMManager.replyError(callback, IMServer.ERR_INVALID_PARAMETERS);
            return;
        }
        V2TIMFriendOperationResult result = IMServer.addFriend(application.getUserID());
        if (result.getResultCode() == 0) {
            V2TIMManager.replyValue(callback, result);
        } else {
            V2TIMManager.replyError(callback, result.getResultCode());
        }
    }

    /** Sets the remark the logged-in user's conversation with that user shows. */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.reply(callback, info == null ? IMServer.ERR_INVALID_PARAMETERS
                    : IMServer.setRemark(me, info.getUserID(), info.getFriendRemark()));
        }
    }
}
