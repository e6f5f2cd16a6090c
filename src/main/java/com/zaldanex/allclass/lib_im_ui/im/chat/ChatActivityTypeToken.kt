/*
 * Captures the SimpleChatEntity type as a Gson type token for parsing.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

class ChatActivityTypeToken : TypeToken<SimpleChatEntity>() {
}
