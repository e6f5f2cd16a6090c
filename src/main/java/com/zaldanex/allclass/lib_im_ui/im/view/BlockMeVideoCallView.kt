/*
 * Renders an outgoing video-call message row in the chat list, using the same binding sequence as
 * the other own-side rows. The failure icon, the avatar from the message's timMessage and the
 * timestamp decision via showChatTime come first. A click handler on the call box then only shows
 * a toast, because no call is started from this row. getItemOffsets supplies equal side margins
 * and half-size vertical ones.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatVideoCallMeView, spanCount = 1)
class BlockMeVideoCallView(context: Context, fm: FragmentManager, parent: ViewGroup)
    : BaseRvItemView(context, fm, parent) {
    override fun setView() {
        // A bound value that is not a MessageInfo ends binding here, so no icon, avatar, time or
        // click listener is set.
        val messageInfo = data as? MessageInfo ?: return
        view?.findViewById<ImageView>(R.id.message_status_iv)?.show(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL)
        val timMessage = messageInfo.timMessage
        // Without a timMessage the avatar view keeps whatever image it already had.
        if (timMessage != null) {
            ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.userPhoto), timMessage.faceUrl)
        }
        // Positions 0 and 1 always pass null as the previous message. Later positions pass null
        // too if the adapter is not a ChatMessageAdapter or the earlier item is not a MessageInfo.
        showChatTime(view?.findViewById(R.id.chatTime), messageInfo, if (position > 1)
            ((baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo)
        else null)

        // The listener is set again on every bind. Tapping the call box only shows a toast saying
        // the user cannot video call themselves; nothing is dialed.
        view?.findViewById<LinearLayout>(R.id.videoContainer)?.setOnClickListener {
            ToastUtils.showToast("不能给自己拨打视频哦～")
        }
    }


    override fun attachLayoutId(): Int = R.layout.layout_chat_me_video

    override fun initView(context: Context, view: View) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val dp126 = DensityUtils.dp2px(context, 12.6f)
        outRect.left = dp126
        outRect.right = dp126
        // Integer halving: a dp2px result of 31 gives 31 on each side and 15 on top and bottom.
        outRect.top = dp126 / 2
        outRect.bottom = outRect.top
        return true
    }
}
