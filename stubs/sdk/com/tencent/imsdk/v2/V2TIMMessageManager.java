// Stand-in for the IM SDK's V2TIMMessageManager (imsdk 5.1.62 needs its native library and Tencent's servers):
// creates one-to-one messages and sends, fetches, reads, revokes and deletes them through IMServer.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;
import com.tencent.imsdk.message.VideoElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return create(new TextElement(text));
    }

    /** @param description the preview text of the custom data */
    public V2TIMMessage createCustomMessage(byte[] data, String description) {
        return create(new CustomElement(data, description));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return create(new ImageElement(imagePath));
    }

    /** @param duration seconds */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return create(new SoundElement(soundPath, duration));
    }

    /** @param duration seconds */
    public V2TIMMessage createVideoMessage(String videoFilePath, int duration, String snapshotPath) {
        return create(new VideoElement(videoFilePath, duration, snapshotPath));
    }

    /**
     * Sends a one-to-one message to receiver. Group messages are not kept by this store, and the
     * priority does not matter with no queue; onlineUserOnly messages reach only a logged-in receiver
     * and are not kept for it otherwise.
     *
     * @return the message id
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return null;
        }
        if (message == null || (groupID != null && !groupID.isEmpty())) {
            V2TIMManager.replyError(callback, IMServer.ERR_INVALID_PARAMETERS);
            return null;
        }
        message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SENDING);
        int code = IMServer.send(me, receiver, message, onlineUserOnly);
        if (code == 0) {
            V2TIMManager.replyValue(callback, message);
        } else {
            V2TIMManager.replyError(callback, code);
        }
        return message.getMsgID();
    }

    /** A page of a one-to-one history; see V2TIMMessageListGetOption for the order. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option,
                                      V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return;
        }
        if (option == null || IMServer.isEmpty(option.userID)) {
            V2TIMManager.replyError(callback, IMServer.ERR_INVALID_PARAMETERS);
            return;
        }
        boolean older = option.getType != V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
        V2TIMManager.replyValue(callback, IMServer.history(me, option.userID, option.lastMsg, option.count, older));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            IMServer.markRead(me, userID);
            V2TIMManager.reply(callback, 0);
        }
    }

    /** Only the sender can revoke a message it sent. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.reply(callback, IMServer.revoke(me, message));
        }
    }

    /** Removes the messages from the logged-in user's history; the other side keeps its copy. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            IMServer.deleteMessages(me, messages);
            V2TIMManager.reply(callback, 0);
        }
    }

    /** Empties the logged-in user's history with userID; the conversation stays. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            IMServer.clearHistory(me, userID);
            V2TIMManager.reply(callback, 0);
        }
    }

    void dispatchNewMessage(V2TIMMessage message) {
        V2TIMManager.post(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvNewMessage(message);
            }
        });
    }

    void dispatchRevoked(String msgID) {
        V2TIMManager.post(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvMessageRevoked(msgID);
            }
        });
    }

    private V2TIMMessage create(MessageBaseElement element) {
        return new V2TIMMessage(element, V2TIMManager.getInstance().getLoginUser());
    }
}
