/*
 * Adds the text of each marquee event to the activity's danmaku display, and does nothing when the
 * activity returns no danmaku manager.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage

internal class ChatActivityMarqueeHandler(private val activity: ChatActivity) :
    (UIEventMARQUEEMessage) -> Unit {

    override fun invoke(it: UIEventMARQUEEMessage) {
        activity.getDanmakuManager()?.addDanmuText(it.text)
    }
}
