/*
 * Renders an outgoing gift message in the chat list. It shows the current user's avatar, a
 * send-failure icon, and the gift icon and count taken from a CustomIMMessageEntity attached to
 * the MessageInfo. The time header is computed against the previous adapter item, and row spacing
 * matches the outgoing voice row.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatGiftMeView, spanCount = 1)
class BlockMeGiftView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_gift
    }

    override fun initView(context: Context, view: View) {

    }

    override fun setView() {
        // The avatar is loaded before the data check, so it is set even when the bound item is not
        // a MessageInfo.
        ImageLoader.displayImage(
            view?.findViewById<SimpleDraweeView>(R.id.userPhoto),
            UserController.authUserEntity.headImg
        )

        val data = data
        if (data is MessageInfo) {

            view?.findViewById<ImageView>(R.id.message_status_iv).show(data.status == MessageInfo.MSG_STATUS_SEND_FAIL)

            val customObject = data.customObject
            // Gift icon and count change only when customObject is a CustomIMMessageEntity;
            // otherwise those views are not touched in this bind.
            if (customObject != null) {
                val entity = customObject as? CustomIMMessageEntity
                if (entity != null) {
                    ImageLoader.displayImage(
                        view?.findViewById<SimpleDraweeView>(R.id.giftImg),
                        entity.giftIconUrl
                    )
                    // The count is shown as "x", two spaces, then oldNum, so a count of 3 reads "x
                    // 3".
                    view?.findViewById<TextView>(R.id.giftNum)?.text = "x  ${entity.oldNum}"
                }
            }
            val chatTime = view?.findViewById<TextView>(R.id.chatTime)
            // No previous message is looked up at positions 0 and 1, so showChatTime gets null
            // there.
            val lastInfo = if (position > 1)
                (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null

            chatTime.showChatTime(data, lastInfo)
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Uses 12.6dp on each side and half that above and below, which gives 12.6dp between
        // consecutive rows.
        val margin = DensityUtils.dp2px(context, 12.6f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = margin / 2
        return true
    }
}
