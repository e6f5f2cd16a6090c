// Stand-in for the IM server behind the IM SDK (imsdk 5.1.62 needs its native library and Tencent's
// servers): an in-process store of one-to-one conversations, blacklists, remarks and call invitations.
//
// The V2TIM* managers of this package are the logged-in user's client of this store. Tests (or the
// app's start) play the other users through the public static methods below, e.g.
//     IMServer.setUserProfile("1002", "Lin", "https://img.example/1002.png");
//     IMServer.sendMessage("1002", "1001", V2TIMManager.getMessageManager().createTextMessage("hi"));
// delivers "hi" from user 1002 to user 1001; if 1001 is logged in, its listeners hear of it on the
// main thread, as they would from the real server.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class IMServer {
    /** Error codes this store answers with. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NO_SUCH_CONVERSATION = 6020;
    public static final int ERR_NO_PERMISSION = 6021;
    public static final int ERR_IN_PEER_BLACKLIST = 20007;
    public static final int ERR_INVITE_NOT_FOUND = 8010;

    static final String C2C_PREFIX = "c2c_";

    private static final Object LOCK = new Object();
    private static final AtomicLong INVITE_COUNTER = new AtomicLong();

    /** The user whose client (this process's V2TIMManager) is connected, or null. */
    private static String onlineUser;
    private static long lastSeq;
    /** owner -> peer -> that owner's view of the conversation */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final Map<String, Map<String, String>> remarks = new HashMap<>();
    private static final Map<String, String[]> profiles = new HashMap<>();
    private static final Map<String, Invitation> invitations = new HashMap<>();

    private IMServer() {
    }

    private static final class Conversation {
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unread;
        boolean pinned;

        Conversation(String peer) {
            this.peer = peer;
        }
    }

    private static final class Invitation {
        final String inviter;
        final String invitee;

        Invitation(String inviter, String invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    // ---------------------------------------------------------------- entry points for other users

    /** Sets the nickname and avatar the store attaches to a user's messages and conversations. */
    public static void setUserProfile(String userID, String nickName, String faceUrl) {
        synchronized (LOCK) {
            profiles.put(userID, new String[]{nickName, faceUrl});
        }
    }

    /**
     * Delivers a message from sender to receiver, as the server does when sender's client sends it.
     * Build the message with V2TIMManager.getMessageManager().createXxxMessage(..).
     *
     * @return 0, or one of the ERR_ codes
     */
    public static int sendMessage(String sender, String receiver, V2TIMMessage message) {
        return send(sender, receiver, message, false);
    }

    /** Ends a user's session as a login elsewhere would; the client hears onKickedOffline. */
    public static void kickOffline(String userID) {
        synchronized (LOCK) {
            if (userID == null || !userID.equals(onlineUser)) {
                return;
            }
            onlineUser = null;
        }
        V2TIMManager.getInstance().dispatchKickedOffline();
    }

    /**
     * Sends a call invitation from inviter to invitee.
     *
     * @param timeoutSeconds after this long a pending invitation times out (0: never)
     * @return the invitation id, or null for a missing user id
     */
    public static String invite(String inviter, String invitee, String data, int timeoutSeconds) {
        if (isEmpty(inviter) || isEmpty(invitee)) {
            return null;
        }
        String inviteID = "invite-" + System.currentTimeMillis() + "-" + INVITE_COUNTER.incrementAndGet();
        synchronized (LOCK) {
            invitations.put(inviteID, new Invitation(inviter, invitee));
            if (invitee.equals(onlineUser)) {
                V2TIMManager.getSignalingManager().dispatchInvitation(inviteID, inviter, invitee, data);
            }
        }
        if (timeoutSeconds > 0) {
            V2TIMManager.postDelayed(() -> timeOut(inviteID), timeoutSeconds * 1000L);
        }
        return inviteID;
    }

    /** The inviter withdraws a pending invitation. @return 0, or one of the ERR_ codes */
    public static int cancel(String inviter, String inviteID, String data) {
        synchronized (LOCK) {
            Invitation invitation = invitations.get(inviteID);
            if (invitation == null) {
                return ERR_INVITE_NOT_FOUND;
            }
            if (!invitation.inviter.equals(inviter)) {
                return ERR_NO_PERMISSION;
            }
            invitations.remove(inviteID);
            if (invitation.invitee.equals(onlineUser)) {
                V2TIMManager.getSignalingManager().dispatchCancelled(inviteID, inviter, data);
            }
            return 0;
        }
    }

    /** The invitee accepts a pending invitation. @return 0, or one of the ERR_ codes */
    public static int accept(String invitee, String inviteID, String data) {
        return answer(invitee, inviteID, data, true);
    }

    /** The invitee rejects a pending invitation. @return 0, or one of the ERR_ codes */
    public static int reject(String invitee, String inviteID, String data) {
        return answer(invitee, inviteID, data, false);
    }

    /** Forgets everything: users, conversations, blacklists, remarks, invitations and the session. */
    public static void reset() {
        synchronized (LOCK) {
            onlineUser = null;
            lastSeq = 0;
            conversations.clear();
            blacklists.clear();
            remarks.clear();
            profiles.clear();
            invitations.clear();
        }
    }

    // ---------------------------------------------------------------- requests of the client

    static int login(String userID, String userSig) {
        // The backend that issued the sig is what checks it; here any non-empty sig is taken.
        if (isEmpty(userID) || isEmpty(userSig)) {
            return ERR_INVALID_PARAMETERS;
        }
        synchronized (LOCK) {
            onlineUser = userID;
        }
        return 0;
    }

    static void logout(String userID) {
        synchronized (LOCK) {
            if (userID != null && userID.equals(onlineUser)) {
                onlineUser = null;
            }
        }
    }

    static long serverTime() {
        return System.currentTimeMillis() / 1000;
    }

    static int send(String sender, String receiver, V2TIMMessage message, boolean onlineUserOnly) {
        if (message == null) {
            return ERR_INVALID_PARAMETERS;
        }
        if (isEmpty(sender) || isEmpty(receiver) || !hasContent(message)) {
            message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
            return ERR_INVALID_PARAMETERS;
        }
        synchronized (LOCK) {
            String[] profile = profiles.get(sender);
            message.onSent(sender, receiver, profile == null ? null : profile[0], profile == null ? null : profile[1],
                    serverTime(), ++lastSeq);
            boolean refused = contains(blacklists.get(receiver), sender);
            message.setStatus(refused ? V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL : V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);

            boolean senderNew = store(sender, receiver, message, false);
            notifyConversation(sender, receiver, senderNew);
            if (refused) {
                return ERR_IN_PEER_BLACKLIST;
            }
            boolean receiverOnline = receiver.equals(onlineUser);
            if (!sender.equals(receiver) && (receiverOnline || !onlineUserOnly)) {
                boolean receiverNew = store(receiver, sender, message, true);
                if (receiverOnline) {
                    V2TIMManager.getMessageManager().dispatchNewMessage(message);
                }
                notifyConversation(receiver, sender, receiverNew);
            }
            return 0;
        }
    }

    /**
     * Messages of owner's conversation with peer next to last (excluded): the count before it,
     * newest first, or the count after it, oldest first. With no last, from the newest or the oldest.
     */
    static List<V2TIMMessage> history(String owner, String peer, V2TIMMessage last, int count, boolean older) {
        synchronized (LOCK) {
            List<V2TIMMessage> result = new ArrayList<>();
            Conversation conversation = find(owner, peer);
            if (conversation == null || count <= 0) {
                return result;
            }
            List<V2TIMMessage> messages = conversation.messages;
            if (older) {
                for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    V2TIMMessage m = messages.get(i);
                    if (last == null || m.getSeq() < last.getSeq()) {
                        result.add(m);
                    }
                }
            } else {
                for (int i = 0; i < messages.size() && result.size() < count; i++) {
                    V2TIMMessage m = messages.get(i);
                    if (last == null || m.getSeq() > last.getSeq()) {
                        result.add(m);
                    }
                }
            }
            return result;
        }
    }

    static void markRead(String owner, String peer) {
        synchronized (LOCK) {
            Conversation conversation = find(owner, peer);
            if (conversation != null && conversation.unread > 0) {
                conversation.unread = 0;
                notifyConversation(owner, peer, false);
            }
        }
    }

    static int revoke(String actor, V2TIMMessage message) {
        synchronized (LOCK) {
            if (message == null || !actor.equals(message.getSender())
                    || message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                return ERR_NO_PERMISSION;
            }
            message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED);
            String receiver = message.getReceiver();
            notifyConversation(actor, receiver, false);
            if (receiver.equals(onlineUser)) {
                V2TIMManager.getMessageManager().dispatchRevoked(message.getMsgID());
            }
            notifyConversation(receiver, actor, false);
            return 0;
        }
    }

    static void deleteMessages(String owner, List<V2TIMMessage> messages) {
        synchronized (LOCK) {
            Map<String, Conversation> byPeer = conversations.get(owner);
            if (byPeer == null) {
                return;
            }
            for (Conversation conversation : byPeer.values()) {
                if (conversation.messages.removeAll(messages)) {
                    notifyConversation(owner, conversation.peer, false);
                }
            }
        }
    }

    static void clearHistory(String owner, String peer) {
        synchronized (LOCK) {
            Conversation conversation = find(owner, peer);
            if (conversation != null) {
                conversation.messages.clear();
                conversation.unread = 0;
                notifyConversation(owner, peer, false);
            }
        }
    }

    /** owner's conversations, the one with the newest message first. */
    static List<V2TIMConversation> conversationList(String owner) {
        synchronized (LOCK) {
            List<Conversation> list = new ArrayList<>();
            Map<String, Conversation> byPeer = conversations.get(owner);
            if (byPeer != null) {
                list.addAll(byPeer.values());
            }
            Collections.sort(list, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
            List<V2TIMConversation> result = new ArrayList<>();
            for (Conversation conversation : list) {
                result.add(snapshot(owner, conversation));
            }
            return result;
        }
    }

    /** A snapshot of owner's conversation with peer; an empty one when they have not talked yet. */
    static V2TIMConversation conversation(String owner, String peer) {
        synchronized (LOCK) {
            Conversation conversation = find(owner, peer);
            return snapshot(owner, conversation != null ? conversation : new Conversation(peer));
        }
    }

    static int deleteConversation(String owner, String peer) {
        synchronized (LOCK) {
            Map<String, Conversation> byPeer = conversations.get(owner);
            if (byPeer == null || byPeer.remove(peer) == null) {
                return ERR_NO_SUCH_CONVERSATION;
            }
            return 0;
        }
    }

    static int pin(String owner, String peer, boolean pinned) {
        synchronized (LOCK) {
            Conversation conversation = find(owner, peer);
            if (conversation == null) {
                return ERR_NO_SUCH_CONVERSATION;
            }
            conversation.pinned = pinned;
            notifyConversation(owner, peer, false);
            return 0;
        }
    }

    static long totalUnread(String owner) {
        synchronized (LOCK) {
            long total = 0;
            Map<String, Conversation> byPeer = conversations.get(owner);
            if (byPeer != null) {
                for (Conversation conversation : byPeer.values()) {
                    total += conversation.unread;
                }
            }
            return total;
        }
    }

    static List<V2TIMFriendOperationResult> addToBlackList(String owner, List<String> userIDs) {
        synchronized (LOCK) {
            List<V2TIMFriendOperationResult> results = new ArrayList<>();
            for (String userID : userIDs) {
                if (isEmpty(userID)) {
                    results.add(new V2TIMFriendOperationResult(userID, ERR_INVALID_PARAMETERS, "empty user id"));
                } else {
                    setOf(blacklists, owner).add(userID);
                    results.add(new V2TIMFriendOperationResult(userID, 0, ""));
                }
            }
            return results;
        }
    }

    /**
     * This store approves every friend request. It keeps no friend list: nothing it does depends on
     * one (a remark can be set for any user).
     */
    static V2TIMFriendOperationResult addFriend(String userID) {
        if (isEmpty(userID)) {
            return new V2TIMFriendOperationResult(userID, ERR_INVALID_PARAMETERS, "empty user id");
        }
        return new V2TIMFriendOperationResult(userID, 0, "");
    }

    static int setRemark(String owner, String userID, String remark) {
        if (isEmpty(userID)) {
            return ERR_INVALID_PARAMETERS;
        }
        synchronized (LOCK) {
            Map<String, String> byUser = remarks.get(owner);
            if (byUser == null) {
                byUser = new HashMap<>();
                remarks.put(owner, byUser);
            }
            byUser.put(userID, remark);
            if (find(owner, userID) != null) {
                notifyConversation(owner, userID, false);
            }
            return 0;
        }
    }

    // ---------------------------------------------------------------- internals

    private static int answer(String invitee, String inviteID, String data, boolean accepted) {
        synchronized (LOCK) {
            Invitation invitation = invitations.get(inviteID);
            if (invitation == null) {
                return ERR_INVITE_NOT_FOUND;
            }
            if (!invitation.invitee.equals(invitee)) {
                return ERR_NO_PERMISSION;
            }
            invitations.remove(inviteID);
            if (invitation.inviter.equals(onlineUser)) {
                V2TIMManager.getSignalingManager().dispatchAnswer(inviteID, invitee, data, accepted);
            }
            return 0;
        }
    }

    private static void timeOut(String inviteID) {
        synchronized (LOCK) {
            Invitation invitation = invitations.remove(inviteID);
            if (invitation == null) {
                return;
            }
            if (invitation.inviter.equals(onlineUser) || invitation.invitee.equals(onlineUser)) {
                V2TIMManager.getSignalingManager().dispatchTimeout(inviteID, invitation.invitee);
            }
        }
    }

    /** Adds message to owner's conversation with peer (a resent message moves to the end). @return whether the conversation is new */
    private static boolean store(String owner, String peer, V2TIMMessage message, boolean unread) {
        Map<String, Conversation> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new LinkedHashMap<>();
            conversations.put(owner, byPeer);
        }
        Conversation conversation = byPeer.get(peer);
        boolean created = conversation == null;
        if (created) {
            conversation = new Conversation(peer);
            byPeer.put(peer, conversation);
        }
        conversation.messages.remove(message);
        conversation.messages.add(message);
        if (unread) {
            conversation.unread++;
        }
        return created;
    }

    private static void notifyConversation(String owner, String peer, boolean created) {
        Conversation conversation = find(owner, peer);
        if (conversation != null && owner.equals(onlineUser)) {
            V2TIMManager.getConversationManager().dispatchConversation(snapshot(owner, conversation), created);
        }
    }

    /** A message needs its text, data or file. */
    private static boolean hasContent(V2TIMMessage message) {
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem().getText() != null;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return message.getCustomElem().getData() != null;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return !isEmpty(message.getImageElem().getImageList().get(0).getUrl());
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return !isEmpty(message.getSoundElem().getPath());
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return !isEmpty(message.getVideoElem().getVideoPath());
            default:
                return false;
        }
    }

    private static Conversation find(String owner, String peer) {
        Map<String, Conversation> byPeer = conversations.get(owner);
        return byPeer == null ? null : byPeer.get(peer);
    }

    private static V2TIMConversation snapshot(String owner, Conversation conversation) {
        String peer = conversation.peer;
        String[] profile = profiles.get(peer);
        Map<String, String> byUser = remarks.get(owner);
        String remark = byUser == null ? null : byUser.get(peer);
        String nickName = profile == null ? null : profile[0];
        String showName = !isEmpty(remark) ? remark : !isEmpty(nickName) ? nickName : peer;
        List<V2TIMMessage> messages = conversation.messages;
        V2TIMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        return new V2TIMConversation(peer, showName, profile == null ? null : profile[1], conversation.unread, last,
                conversation.pinned);
    }

    private static long lastSeq(Conversation conversation) {
        List<V2TIMMessage> messages = conversation.messages;
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getSeq();
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String owner) {
        Set<String> set = map.get(owner);
        if (set == null) {
            set = new HashSet<>();
            map.put(owner, set);
        }
        return set;
    }

    private static boolean contains(Set<String> set, String value) {
        return set != null && set.contains(value);
    }

    static String errorText(int code) {
        switch (code) {
            case 0:
                return "";
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_NO_SUCH_CONVERSATION:
                return "no such conversation";
            case ERR_NO_PERMISSION:
                return "not allowed for this user";
            case ERR_IN_PEER_BLACKLIST:
                return "the receiver has blacklisted the sender";
            case ERR_INVITE_NOT_FOUND:
                return "no such pending invitation";
            default:
                return "invalid parameters";
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** "c2c_1002" -> "1002"; null for anything that is not a one-to-one conversation id. */
    static String peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX) || conversationID.length() == C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(C2C_PREFIX.length());
    }
}
