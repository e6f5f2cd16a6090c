package com.zaldanex.allclass.lib_thirdparty.offlinepush

/**
 * The call part of a video-call offline push (OfflineMessageBean.content). timeout: seconds after
 * sendTime during which the call can still be answered; 30 when the push does not say, the time
 * an invitation rings.
 */
class CallModel {
    var timeout: Long = 30
}
