package com.zaldanex.allclass.lib_thirdparty.offlinepush

/**
 * What an offline push carries about its message (the "entity" of the push's ext JSON).
 * action: 1 chat message, 2 video call invitation. content: for a call, the call's JSON (see
 * CallModel). sendTime: IM server time in seconds. sender, nickname, faceUrl: the sending user.
 */
class OfflineMessageBean {
    var action: Int = 0
    var content: String? = null
    var sendTime: Long = 0
    var sender: String = ""
    var nickname: String = ""
    var faceUrl: String = ""
}
