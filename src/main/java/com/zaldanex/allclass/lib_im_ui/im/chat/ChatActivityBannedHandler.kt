/*
 * Shows or hides the emperor_view bar on the chat screen whenever a banned-to-post event arrives.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.widget.LinearLayout
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost

internal class ChatActivityBannedHandler(private val activity: ChatActivity) :
    (UIEventBannedToPost) -> Unit {

    override fun invoke(it: UIEventBannedToPost) {
        // Only statuses 1 and 3 show the view, and any other value, such as 0 or 2, hides it.
        activity.findViewById<LinearLayout>(R.id.emperor_view).show(it.status == 1 || it.status == 3)
    }
}
