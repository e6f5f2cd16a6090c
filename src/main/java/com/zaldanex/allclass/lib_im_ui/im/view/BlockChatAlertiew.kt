/*
 * Chat list row for the chatAlterView type that shows a message's custom oldText and a send-time
 * label. setView reads the bound MessageInfo. If oldText is empty it shows an unknown-content
 * string. Text containing '[' goes through emoji parsing, and other text is set as is. It then
 * passes the time label, this message and the previous message from the ChatMessageAdapter to
 * showChatTime. getItemOffsets gives the row equal left and right padding, with half that amount
 * on top and bottom.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatAlterView, spanCount = 1)
class BlockChatAlertiew (context: Context, fm:FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    override fun setView() {
        (getData() as? MessageInfo)?.let {
            val customData = it.customObject
            (customData as? CustomIMMessageEntity)?.let { customObject ->
                if (customObject.oldText.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.chatContent)?.text = getStringById(R.string.chat_content_unknown)
                    return
                } else {
                    // Only text containing '[' goes through FaceManager emoji handling; plain text
                    // is set directly.
                    if (customObject.oldText!!.contains("[")){
                        FaceManager.handlerEmojiText(view?.findViewById(R.id.chatContent),
                            customObject.oldText ?: "", false)
                    } else {
                        view?.findViewById<TextView>(R.id.chatContent)?.text = customObject.oldText ?: ""
                    }
                }
            }
            // 显示聊天信息发送时间
            val timeView = view?.findViewById<TextView>(R.id.chatTime)
            // Only positions above 1 look up an earlier item; lastItem is also null when the
            // adapter is not a ChatMessageAdapter or the earlier item is not a MessageInfo.
            val lastItem = if (getPosition() > 1) getBaseRvAdapter()?.let { baseAdapter ->
                (baseAdapter as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1)?.let { data ->
                    (data as? MessageInfo)
                }
            } else {
                null
            }
            showChatTime(timeView, it, lastItem)
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_alert
    }

    override fun initView(context: Context?, view: View?) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // If dp2px returns 25, the sides get 25 and the top and bottom get 12 each, because the
        // integer division drops the remainder.
        val left = DensityUtils.dp2px(context, 12.6f)
        outRect.left = left
        outRect.right = left
        outRect.bottom = left / 2
        outRect.top = outRect.bottom
        return true
    }
}
