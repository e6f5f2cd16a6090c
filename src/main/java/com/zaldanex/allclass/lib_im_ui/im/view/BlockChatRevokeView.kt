/*
 * Chat list row for the chatRevokeMsgView type that shows a fixed revoke notice when the bound
 * data is a MessageInfo; no field of the message is read. Its offsets match the alert row: equal
 * left and right padding, with half of it on top and bottom.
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
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatRevokeMsgView, spanCount = 1)
class BlockChatRevokeView (context: Context, fm:FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    override fun setView() {
        (getData() as? MessageInfo)?.let {
            // The text is set only for MessageInfo data; any other data leaves the layout's text
            // as it was.
            view?.findViewById<TextView>(R.id.chatContent)?.text = getStringById(R.string.revoke_tips_you)
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_revoke_msg
    }

    override fun initView(context: Context?, view: View?) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val left = DensityUtils.dp2px(context, 12.6f)
        outRect.left = left
        outRect.right = left
        outRect.bottom = left / 2
        outRect.top = outRect.bottom
        return true
    }
}
