package com.zaldanex.allclass.lib_im_ui.im.avcall

import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity

/**
 * Invitation events are tied together by the unique inviteID. Only onReceiveNewInvitation returns
 * a value, and true means the event is consumed. The timeout callback alone gets an invitee list
 * and no VideoCallEntity.
 */
interface VideoCallCallback {
    /**
     * 有新的视频通话邀请时的回调
     *
     * @param inviteID  邀请唯一id
     * @param inviter   邀请人id
     * @param videoCallEntity
     *
     * @return true:消耗此次事件
     * */
    fun onReceiveNewInvitation(
        inviteID: String?,
        inviter: String?,
        videoCallEntity: VideoCallEntity
    ): Boolean

    /**
     * 当被邀请人接受邀请时的回调
     *
     * @param inviteID  邀请唯一id
     * @param invitee   被邀请人id
     * @param videoCallEntity
     * */
    fun onInviteeAccepted(inviteID: String?, invitee: String?, videoCallEntity: VideoCallEntity)

    /**
     * 当邀请人取消视频邀请时的回调
     *
     * @param inviteID  邀请唯一id
     * @param inviter   邀请人id
     * @param videoCallEntity
     * */
    fun onInvitationCancelled(inviteID: String?, inviter: String?, videoCallEntity: VideoCallEntity)

    /**
     * 被邀请人拒绝邀请时的回调
     *
     * @param inviteID  邀请唯一id
     * @param invitee   被邀请人id
     * @param videoCallEntity
     * */
    fun onInviteeRejected(inviteID: String?, invitee: String?, videoCallEntity: VideoCallEntity)

    /**
     * 邀请过期时的回调
     *
     * @param inviteID    邀请唯一id
     * @param inviteeList 被邀请人id列表
     * */
    fun onInvitationTimeout(inviteID: String?, inviteeList: MutableList<String>?)
}
