/*
 * Renders a received image message in the chat list: the avatar opens the sender's user page
 * through the app router, the picture comes from the custom payload or else from the IM image
 * element, and tapping it routes to an image preview holding that one address. setView binds
 * everything on each call after checking the data type, and getItemOffsets supplies the spacing.
 * The time label depends on the item that sits before this one in the adapter.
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
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatImageOtherView, spanCount = 1)
class BlockOtherImageView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_image
    }

    override fun initView(context: Context, view: View) {

    }

    override fun setView() {
        // Data that is not a MessageInfo returns here, so the avatar, image and time views keep
        // what they last showed.
        val messageInfo = data as? MessageInfo ?: return
        messageInfo.timMessage?.let { msg ->
            ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.userPhoto), msg.faceUrl)
            view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                val actionEntity = ActionEntity().apply {
                    id = ActionType.actionUserPageActivity
                    // the param is built through its declared no-arg constructor
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val user = constructor.newInstance()
                    param = user
                    // msg.sender is read when the avatar is tapped, not when the item is bound.
                    user.userId = msg.sender
                }
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                }
            }
        }
        // prefer the custom message image, fall back to the first IM image
        var url: String? = (messageInfo.customObject as? CustomIMMessageEntity)?.msgImageUrl
        // An empty custom URL is handled the same as a missing one, so the IM image list is
        // checked in both cases.
        if (url.isNullOrEmpty()) {
            messageInfo.timMessage?.let { msg ->
                url = msg.imageElem?.imageList?.takeIf { it.isNotEmpty() }?.get(0)?.let { it.url ?: "" }
            }
        }
        ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.chatImage), url)
        // The listener captures url, so the preview gets the address that was displayed. A null
        // url is sent as a one-item list holding an empty string.
        view?.findViewById<SimpleDraweeView>(R.id.chatImage)?.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionImagePreview
                val constructor = ImageShowIntent::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val showIntent = constructor.newInstance()
                param = showIntent
                showIntent.imageList = arrayListOf(url ?: "")
            }
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
            }
        }

        val timeTv = view?.findViewById<TextView>(R.id.chatTime)
        var beforeMessage :MessageInfo ?= null
        // The earlier message is fetched only for positions above 1 through a ChatMessageAdapter;
        // otherwise showChatTime gets null for it.
        if (position > 1){
            beforeMessage = (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition((position - 1))as? MessageInfo
        }
        showChatTime(timeTv,messageInfo,beforeMessage)
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The horizontal gap is 12.6 dp in pixels, and the vertical gap is half of it by integer
        // division. For example, 25 px gives 12 px.
        val dp = DensityUtils.dp2px(context, 12.6f)
        outRect.left = dp
        outRect.right = dp
        outRect.top = dp / 2
        outRect.bottom = outRect.top
        return true
    }
}
