/*
 * Renders a chat row for one of the current user's own messages of a kind with no dedicated
 * layout, registered under the chatMeUnknownView type. setView reads the bound MessageInfo, shows
 * the failure icon if sending failed, and loads the avatar. It then passes the preceding item to
 * showChatTime, which decides on the timestamp. getItemOffsets adds the spacing around the row.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatMeUnknownView, spanCount = 1)
class BlockMeUnknownView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun setView() {
        // Any bound value that is not a MessageInfo returns here and leaves every view in the row
        // as it was.
        val messageInfo = data as? MessageInfo ?: return
        view?.findViewById<ImageView>(R.id.message_status_iv)?.show(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL)
        val timMessage = messageInfo.timMessage
        // The avatar is only loaded when the message carries a timMessage; otherwise the image
        // view is not touched.
        if (timMessage != null) {
            ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.userPhoto), timMessage.faceUrl)
        }
        // The previous message is looked up only for positions above 1, so positions 0 and 1 pass
        // null. It is also null when the adapter is not a ChatMessageAdapter or the earlier item
        // is not a MessageInfo.
        showChatTime(view?.findViewById(R.id.chatTime), messageInfo, if (position > 1)
            ((baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo)
                else null)
    }


    override fun attachLayoutId(): Int = R.layout.layout_unknown_me

    override fun initView(context: Context, view: View) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val dp126 = DensityUtils.dp2px(context, 12.6f)
        outRect.left = dp126
        outRect.right = dp126
        // The vertical gap is half the horizontal one by integer division: if dp2px returns 25,
        // left and right get 25 while top and bottom get 12.
        outRect.top = dp126 / 2
        outRect.bottom = outRect.top
        return true
    }
}
