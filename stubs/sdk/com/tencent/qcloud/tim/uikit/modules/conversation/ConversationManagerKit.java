// Stand-in for the TUIKit fork's ConversationManagerKit (the project's TUIKit fork is not served): the
// conversation list (ConversationProvider) and the total unread count, kept in step with the V2TIM
// stand-in; pin, delete and clear.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.allclasses.app.IConfingInterface;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final String MODULE = "ConversationManagerKit";
    private static final String C2C_PREFIX = "c2c_";
    private static final int PAGE_SIZE = 100;
    private static ConversationManagerKit instance;

    /** The list rows: one provider for the app's life, shared by every conversation list. */
    public final ConversationProvider mProvider = new ConversationProvider();
    private final List<MessageUnreadWatcher> unreadWatchers = new CopyOnWriteArrayList<>();
    private IConfingInterface confing;

    /** Told the total unread count of the logged-in user's conversations whenever it may have changed. */
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private ConversationManagerKit() {
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                mProvider.put(rows(conversationList));
                foldStrangers();
                refreshUnread();
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                mProvider.put(rows(conversationList));
                foldStrangers();
                refreshUnread();
            }
        });
    }

    public static synchronized ConversationManagerKit getInstance() {
        if (instance == null) {
            instance = new ConversationManagerKit();
        }
        return instance;
    }

    /**
     * The app's conversation rules. With them, the conversations with people who are neither friends
     * nor the user are also summed up in one row (id stangerUserId, title stangerUserName).
     */
    public void setConfingInterface(IConfingInterface confing) {
        this.confing = confing;
        foldStrangers();
    }

    private void foldStrangers() {
        if (confing == null) {
            return;
        }
        String containerId = C2C_PREFIX + confing.getStangerUserId();
        int unread = 0;
        MessageInfo last = null;
        boolean any = false;
        for (ConversationInfo row : mProvider.getDataSource()) {
            String id = row.getId();
            if (confing.isStrangerAccount(id) || confing.isFriend(id) || confing.isMe(id)) {
                continue;
            }
            any = true;
            unread += row.getUnRead();
            MessageInfo m = row.getLastMessage();
            if (m != null && (last == null || m.getTimMessage().getSeq() > last.getTimMessage().getSeq())) {
                last = m;
            }
        }
        if (!any) {
            mProvider.remove(containerId);
            return;
        }
        ConversationInfo container = new ConversationInfo();
        container.setId(confing.getStangerUserId());
        container.setConversationId(containerId);
        container.setTitle(confing.getStangerUserName());
        container.setIconUrlList(new ArrayList<>());
        container.setUnRead(unread);
        container.setLastMessage(last);
        mProvider.put(Collections.singletonList(container));
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher != null && !unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    /**
     * Loads a page of conversations into mProvider (nextSeq 0: the first page, which replaces the rows).
     */
    public void loadConversation(long nextSeq, ILoadConversationCallback callback) {
        mProvider.setLoading(true);
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        if (nextSeq == 0) {
                            mProvider.replace(rows(result.getConversationList()));
                        } else {
                            mProvider.put(rows(result.getConversationList()));
                        }
                        foldStrangers();
                        mProvider.setLoading(false);
                        refreshUnread();
                        if (callback != null) {
                            callback.onSuccess(mProvider, result.isFinished(), result.getNextSeq());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mProvider.setLoading(false);
                        if (callback != null) {
                            callback.onError(MODULE, code, desc);
                        }
                    }
                });
    }

    /** Pins the conversation, or unpins it when it is pinned. */
    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callBack) {
        boolean pin = !conversation.isTop();
        String id = conversation.getConversationId();
        V2TIMManager.getConversationManager().pinConversation(id, pin, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                conversation.setTop(pin);
                ConversationInfo row = mProvider.find(id);
                if (row != null) {
                    row.setTop(pin);
                    mProvider.changed(row);
                }
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(MODULE, code, desc);
                }
            }
        });
    }

    /** Deletes the conversation and its history. @param index the row pressed (the row is found by id) */
    public void deleteConversation(int index, ConversationInfo conversation) {
        delete(conversation.getConversationId());
    }

    /** Deletes the conversation with a user, e.g. one the server reports as gone. @param id the user id (or the conversation id) */
    public void deleteGreyConversation(String id) {
        if (id != null && !id.isEmpty()) {
            delete(id.startsWith(C2C_PREFIX) ? id : C2C_PREFIX + id);
        }
    }

    /** Empties the conversation's history; the row stays. @param index the row pressed (the row is found by id) */
    public void clearConversationMessage(int index, ConversationInfo conversation) {
        String id = conversation.getConversationId();
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(conversation.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ConversationInfo row = mProvider.find(id);
                if (row != null) {
                    row.setLastMessage(null);
                    row.setUnRead(0);
                    mProvider.changed(row);
                }
                refreshUnread();
            }

            @Override
            public void onError(int code, String desc) {
                // nothing changed
            }
        });
    }

    private void delete(String conversationId) {
        mProvider.setLoading(true);
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mProvider.remove(conversationId);
                foldStrangers();
                mProvider.setLoading(false);
                refreshUnread();
            }

            @Override
            public void onError(int code, String desc) {
                mProvider.setLoading(false);
            }
        });
    }

    private void refreshUnread() {
        if (unreadWatchers.isEmpty()) {
            return;
        }
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long total) {
                for (MessageUnreadWatcher watcher : unreadWatchers) {
                    watcher.updateUnread(total.intValue());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // logged out: no count to tell
            }
        });
    }

    private static List<ConversationInfo> rows(List<V2TIMConversation> conversations) {
        List<ConversationInfo> rows = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            ConversationInfo row = new ConversationInfo();
            row.setId(conversation.getUserID());
            row.setConversationId(conversation.getConversationID());
            row.setTitle(conversation.getShowName());
            List<Object> icons = new ArrayList<>();
            if (conversation.getFaceUrl() != null && !conversation.getFaceUrl().isEmpty()) {
                icons.add(conversation.getFaceUrl());
            }
            row.setIconUrlList(icons);
            row.setUnRead(conversation.getUnreadCount());
            row.setTop(conversation.isPinned());
            row.setLastMessage(conversation.getLastMessage() == null
                    ? null : MessageInfoUtil.convertTIMMessage(conversation.getLastMessage()));
            rows.add(row);
        }
        return rows;
    }
}
