/*
 * Renders a received gift message in the chat list: the sender's avatar opens that sender's user
 * page through the app router, the custom payload supplies the gift icon and count, and the time
 * label is set by comparing this message with the item before it in the adapter. The base item
 * view calls setView on each bind and getItemOffsets for spacing. initView does nothing, so every
 * view lookup happens again on each bind.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatGiftOtherView, spanCount = 1)
class BlockOtherGiftView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_gift
    }

    override fun initView(context: Context, view: View) {
    }

    override fun setView() {
        // Data that is not a MessageInfo returns before any view is touched, so nothing on the
        // item is reset.
        val messageInfo = data as? MessageInfo ?: return
        messageInfo.timMessage?.let {  msg->
            ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.userPhoto), msg.faceUrl)
            // msg.sender is read inside the listener, so the route gets the sender at the moment
            // of the tap.
            view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionUserPageActivity
                    // the param is built through its declared no-arg constructor
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val user = constructor.newInstance()
                    param = user
                    user.userId = msg.sender
                }
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                }
            }
        }
        // Only a CustomIMMessageEntity payload updates the icon and count; for example, an oldNum
        // of 3 shows "x  3". Any other payload leaves both views unchanged.
        messageInfo.customObject?.let {
            if (it is CustomIMMessageEntity) {
                ImageLoader.displayImage(
                    view?.findViewById<SimpleDraweeView>(R.id.giftImg), it.giftIconUrl
                )
                view?.findViewById<TextView>(R.id.giftNum)?.text =
                    "x  " + it.oldNum
            }
        }
        val timeTv = view?.findViewById<TextView>(R.id.chatTime)
        var beforeMessage :MessageInfo ?= null
        // The earlier message is looked up only when position is above 1 and the adapter is a
        // ChatMessageAdapter. In every other case showChatTime receives null for it.
        if (position > 1){
            beforeMessage = (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition((position - 1))as? MessageInfo
        }
        showChatTime(timeTv,messageInfo,beforeMessage)

    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The side gaps are 12.6 dp in pixels, and the top and bottom gaps are half of that by
        // integer division. For example, 25 px gives 12 px above and below.
        val dp = DensityUtils.dp2px(context, 12.6f)
        outRect.left = dp
        outRect.right = dp
        outRect.top = dp / 2
        outRect.bottom = outRect.top
        return true
    }
}
