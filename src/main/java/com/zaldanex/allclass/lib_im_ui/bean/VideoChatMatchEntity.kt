/*
 * Holds one match event: its event string, a session payload, and the male and female values with
 * their nicknames and avatars.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class VideoChatMatchEntity {
    var event: String? = null
    var data: VideChatMatchSessionEntity? = null
    var male: String? = null
    var female: String? = null
    var male_nickname: String? = null
    var male_avatar: String? = null
    var female_nickname: String? = null
    var female_avatar: String? = null
}
