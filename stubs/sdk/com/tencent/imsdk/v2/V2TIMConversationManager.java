// Stand-in for the IM SDK's V2TIMConversationManager (imsdk 5.1.62 needs its native library and Tencent's
// servers): the logged-in user's one-to-one conversations in IMServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /**
     * A page of the conversations, the one with the newest message first.
     *
     * @param nextSeq 0 for the first page, then the result's getNextSeq()
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return;
        }
        List<V2TIMConversation> all = IMServer.conversationList(me);
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        List<V2TIMConversation> page = new ArrayList<>(all.subList(from, to));
        V2TIMManager.replyValue(callback, new V2TIMConversationResult(to, to == all.size(), page));
    }

    /** @param conversationID "c2c_" followed by the other user's id */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return;
        }
        String peer = IMServer.peerOf(conversationID);
        if (peer == null) {
            V2TIMManager.replyError(callback, IMServer.ERR_INVALID_PARAMETERS);
        } else {
            V2TIMManager.replyValue(callback, IMServer.conversation(me, peer));
        }
    }

    /** Removes the conversation and its history from the logged-in user's side. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            String peer = IMServer.peerOf(conversationID);
            V2TIMManager.reply(callback, peer == null ? IMServer.ERR_INVALID_PARAMETERS : IMServer.deleteConversation(me, peer));
        }
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            String peer = IMServer.peerOf(conversationID);
            V2TIMManager.reply(callback, peer == null ? IMServer.ERR_INVALID_PARAMETERS : IMServer.pin(me, peer, isPinned));
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.replyValue(callback, IMServer.totalUnread(me));
        }
    }

    void dispatchConversation(V2TIMConversation conversation, boolean created) {
        List<V2TIMConversation> list = Collections.singletonList(conversation);
        V2TIMManager.post(() -> {
            for (V2TIMConversationListener listener : listeners) {
                if (created) {
                    listener.onNewConversation(list);
                } else {
                    listener.onConversationChanged(list);
                }
            }
        });
    }
}
