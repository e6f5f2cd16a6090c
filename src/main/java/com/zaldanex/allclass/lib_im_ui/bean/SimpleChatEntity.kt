/*
 * Open, serializable chat summary without Gson annotations, filled by direct assignment;
 * conversationType starts at 1, while content, draft and headImg may stay null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.tencent.qcloud.tim.uikit.modules.conversation.base.DraftInfo
import java.io.Serializable

open class SimpleChatEntity : Serializable {
    
    var content: String? = null
    var draft: DraftInfo? = null
    
    var userId: String = ""
    var title: String = ""
    var headImg: String? = null
    var conversationType: Int = 1
    var groupType: String = ""
    var jumpSource:String = ""
}
