// Stand-in for the IM SDK's V2TIMSignalingListener (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

import java.util.List;

/** Called on the main thread for call invitations that concern the logged-in user. */
public abstract class V2TIMSignalingListener {
    public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList,
                                       String data) {
    }

    public void onInviteeAccepted(String inviteID, String invitee, String data) {
    }

    public void onInviteeRejected(String inviteID, String invitee, String data) {
    }

    public void onInvitationCancelled(String inviteID, String inviter, String data) {
    }

    public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
    }
}
