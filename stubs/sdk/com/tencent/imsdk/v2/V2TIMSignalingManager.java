// Stand-in for the IM SDK's V2TIMSignalingManager (imsdk 5.1.62 needs its native library and Tencent's
// servers): call invitations (invite, accept, reject, cancel, timeout) through IMServer.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMSignalingManager {
    private final List<V2TIMSignalingListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Invites invitee; both sides hear onInvitationTimeout if no answer comes within timeout seconds.
     * The push info is accepted but nothing is pushed: an invitee who is not logged in is reached only
     * by the timeout.
     *
     * @return the invitation id, or null when it could not be sent
     */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                         int timeout, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me == null) {
            return null;
        }
        String inviteID = IMServer.invite(me, invitee, data, timeout);
        V2TIMManager.reply(callback, inviteID == null ? IMServer.ERR_INVALID_PARAMETERS : 0);
        return inviteID;
    }

    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.reply(callback, IMServer.cancel(me, inviteID, data));
        }
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.reply(callback, IMServer.accept(me, inviteID, data));
        }
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().requireLogin(callback);
        if (me != null) {
            V2TIMManager.reply(callback, IMServer.reject(me, inviteID, data));
        }
    }

    void dispatchInvitation(String inviteID, String inviter, String invitee, String data) {
        List<String> invitees = Collections.singletonList(invitee);
        V2TIMManager.post(() -> {
            for (V2TIMSignalingListener listener : listeners) {
                listener.onReceiveNewInvitation(inviteID, inviter, "", invitees, data);
            }
        });
    }

    void dispatchCancelled(String inviteID, String inviter, String data) {
        V2TIMManager.post(() -> {
            for (V2TIMSignalingListener listener : listeners) {
                listener.onInvitationCancelled(inviteID, inviter, data);
            }
        });
    }

    void dispatchAnswer(String inviteID, String invitee, String data, boolean accepted) {
        V2TIMManager.post(() -> {
            for (V2TIMSignalingListener listener : listeners) {
                if (accepted) {
                    listener.onInviteeAccepted(inviteID, invitee, data);
                } else {
                    listener.onInviteeRejected(inviteID, invitee, data);
                }
            }
        });
    }

    void dispatchTimeout(String inviteID, String invitee) {
        List<String> invitees = Collections.singletonList(invitee);
        V2TIMManager.post(() -> {
            for (V2TIMSignalingListener listener : listeners) {
                listener.onInvitationTimeout(inviteID, invitees);
            }
        });
    }
}
