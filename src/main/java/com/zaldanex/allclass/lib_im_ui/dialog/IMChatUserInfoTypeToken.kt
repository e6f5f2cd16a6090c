/*
 * Gives Gson the full IMChatUserInfo type for parsing dialog arguments.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo

class IMChatUserInfoTypeToken : TypeToken<IMChatUserInfo>()
