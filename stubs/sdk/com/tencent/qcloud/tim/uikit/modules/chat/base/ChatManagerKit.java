// Stand-in for TUIKit's ChatManagerKit (the project's TUIKit fork is not served): the chat that is
// open, its rows (ChatProvider), and sending, paging, deleting and revoking over the V2TIM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IBaseMessageSender;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChatManagerKit implements IBaseMessageSender {
    private static final String MODULE = "ChatManagerKit";
    /** Error code when no chat is open. */
    public static final int ERR_NO_CHAT = -1;
    private static final int PAGE_SIZE = 20;

    private ChatInfo currentChatInfo;
    private ChatProvider provider = new ChatProvider();
    private MessageInfo lastMessageInfo;

    private interface Page {
        void onPage(List<V2TIMMessage> messages);
    }

    protected ChatManagerKit() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                onReceive(msg);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                MessageInfo row = provider.find(msgID);
                if (row != null) {
                    provider.update(row);
                }
            }
        });
    }

    /** Marks everything in the chat with chatInfo's user as read. */
    public static void markMessageAsRead(ChatInfo chatInfo) {
        if (chatInfo != null && chatInfo.getId() != null) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    /** Opens a chat: its rows start empty until loadChatMessages. */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        provider = new ChatProvider();
        lastMessageInfo = null;
    }

    public void destroyChat() {
        setCurrentChatInfo(null);
    }

    /** The newest row the list shows: where a page of newer messages with no given anchor starts. */
    public void setLastMessageInfo(MessageInfo lastMessageInfo) {
        this.lastMessageInfo = lastMessageInfo;
    }

    /**
     * Loads a page into the open chat and answers with its ChatProvider.
     *
     * @param type        TUIKitConstants.GET_MESSAGE_OLDER (with no lastMessage: the newest page, which
     *                    replaces the rows and marks the chat read), GET_MESSAGE_NEWER or GET_MESSAGE_AROUND
     *                    (which replaces the rows)
     * @param lastMessage the anchor, not itself part of an older or newer page
     */
    public void loadChatMessages(int type, V2TIMMessage lastMessage, IUIKitCallBack callBack) {
        ChatInfo chat = currentChatInfo;
        if (chat == null) {
            fail(callBack, ERR_NO_CHAT, "no chat is open");
            return;
        }
        ChatProvider target = provider;
        String peer = chat.getId();
        if (type == TUIKitConstants.GET_MESSAGE_NEWER) {
            V2TIMMessage from = lastMessage != null ? lastMessage
                    : lastMessageInfo != null ? lastMessageInfo.getTimMessage() : null;
            fetch(peer, from, false, callBack, newer -> {
                target.addNewer(rows(newer));
                succeed(callBack, target);
            });
        } else if (type == TUIKitConstants.GET_MESSAGE_AROUND && lastMessage != null) {
            fetch(peer, lastMessage, true, callBack, older -> fetch(peer, lastMessage, false, callBack, newer -> {
                List<V2TIMMessage> all = new ArrayList<>(older);
                Collections.reverse(all);
                all.add(lastMessage);
                all.addAll(newer);
                target.replace(rows(all));
                succeed(callBack, target);
            }));
        } else {
            fetch(peer, lastMessage, true, callBack, older -> {
                List<V2TIMMessage> oldestFirst = new ArrayList<>(older);
                Collections.reverse(oldestFirst);
                if (lastMessage == null) {
                    target.replace(rows(oldestFirst));
                    markMessageAsRead(chat);
                } else {
                    target.addOlder(rows(oldestFirst));
                }
                succeed(callBack, target);
            });
        }
    }

    /**
     * Sends message to the open chat's user and shows it at once; the row shows the outcome, and
     * callBack hears it. A failed message sent again keeps its row.
     *
     * @param retry the message is shown already; a shown message is found by its id either way
     */
    @Override
    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        ChatInfo chat = currentChatInfo;
        if (chat == null || message == null) {
            fail(callBack, ERR_NO_CHAT, "no chat is open");
            return;
        }
        ChatProvider target = provider;
        V2TIMMessage timMessage = message.getTimMessage();
        if (target.find(timMessage.getMsgID()) == null) {
            target.addNewer(Collections.singletonList(message));
            lastMessageInfo = message;
        }
        V2TIMManager.getMessageManager().sendMessage(timMessage, chat.getId(), null, 0, false, null,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        message.setErrMsg(0);
                        target.update(message);
                        succeed(callBack, message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        target.update(message);
                        fail(callBack, code, desc);
                    }
                });
    }

    /** Deletes the row's message from the user's history. @param position the row pressed (the row is found by id) */
    public void deleteMessage(int position, MessageInfo message) {
        ChatProvider target = provider;
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message.getTimMessage()),
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        target.remove(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // the row stays
                    }
                });
    }

    /** Revokes one's own sent message for both sides. @param position the row pressed (the row is found by id) */
    public void revokeMessage(int position, MessageInfo message) {
        ChatProvider target = provider;
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                target.update(message);
            }

            @Override
            public void onError(int code, String desc) {
                // not one's own or not sent: the row stays as it is
            }
        });
    }

    private void onReceive(V2TIMMessage msg) {
        ChatInfo chat = currentChatInfo;
        if (chat == null || msg.isSelf() || chat.getId() == null || !chat.getId().equals(msg.getUserID())) {
            return;
        }
        MessageInfo row = MessageInfoUtil.convertTIMMessage(msg);
        provider.addNewer(Collections.singletonList(row));
        lastMessageInfo = row;
        markMessageAsRead(chat);
    }

    private void fetch(String peer, V2TIMMessage anchor, boolean older, IUIKitCallBack callBack, Page page) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(peer);
        option.setCount(PAGE_SIZE);
        option.setLastMsg(anchor);
        option.setGetType(older ? V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
                : V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG);
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                page.onPage(messages);
            }

            @Override
            public void onError(int code, String desc) {
                fail(callBack, code, desc);
            }
        });
    }

    private static List<MessageInfo> rows(List<V2TIMMessage> messages) {
        List<MessageInfo> rows = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            rows.add(MessageInfoUtil.convertTIMMessage(message));
        }
        return rows;
    }

    private static void succeed(IUIKitCallBack callBack, Object data) {
        if (callBack != null) {
            callBack.onSuccess(data);
        }
    }

    private static void fail(IUIKitCallBack callBack, int code, String desc) {
        if (callBack != null) {
            callBack.onError(MODULE, code, desc);
        }
    }
}
