/*
 * Renders the current user's outgoing image message as a chat row and sends its taps to other
 * screens through AppContext.iRouteParser. setView reads the bound MessageInfo and shows the
 * user's own avatar. It toggles a failure icon and a failure action bar, and takes the image URL
 * from the custom payload or, failing that, from the IM image element. It also fetches the message
 * in the row before to hand to showChatTime, and wires the image preview and three failure-bar
 * buttons. getItemOffsets supplies the spacing around each row.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatImageMeView, spanCount = 1)
class BlockMeImageView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {

    override fun initView(context: Context, view: View) {
    }

    /**
     * Runs on each bind. When data is not a MessageInfo, only the avatar is set and everything
     * after it is skipped.
     */
    override fun setView() {
        ImageLoader.displayImage(view?.findViewById(R.id.userPhoto), UserController.authUserEntity.headImg)
        (data as? MessageInfo)?.let { messageInfo ->
            view?.findViewById<ImageView>(R.id.message_status_iv).show(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL)
            // The action bar appears only for a failed send whose errMsg is 120001. Any other
            // failure shows just the status icon.
            view?.findViewById<LinearLayout>(R.id.message_new_click_layout)
                .show(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL && messageInfo.errMsg == 120001)
            // Under the same condition the recharge float action is routed during binding itself,
            // so it happens on every bind of such a message, not on a tap, and only when context
            // is non-null.
            if (messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL && messageInfo.errMsg == 120001) {
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().apply {
                        id = ActionType.actionRechargeFloatActivity
                    })
                }
            }
            // The URL from the custom payload wins. The IM element is read only when that URL is
            // null or empty.
            var imageUrl = (messageInfo.customObject as? CustomIMMessageEntity)?.msgImageUrl
            if (imageUrl.isNullOrEmpty()) {
                val timMessage = messageInfo.timMessage
                if (timMessage != null) {
                    // Fall back to the first image of the IM image element
                    val timMessageImage = timMessage.imageElem
                    // Takes the first image entry, and a null url there becomes an empty string. A
                    // missing element or an empty list leaves imageUrl null.
                    imageUrl = timMessageImage?.imageList?.takeIf { it.isNotEmpty() }?.get(0)?.let { it.url ?: "" }
                }
            }

            ImageLoader.displayImage(view?.findViewById(R.id.chatImage), imageUrl)
            // The listener captures imageUrl, so the preview opens a one-item list holding that
            // URL, or an empty string when none was found.
            view?.findViewById<SimpleDraweeView>(R.id.chatImage)?.setOnClickListener {
                val entity = ActionEntity().apply {
                    id = ActionType.actionImagePreview
                    param = ImageShowIntent().apply {
                        this.imageList = ArrayList<String>().apply {
                            add(imageUrl ?: "")
                        }
                    }
                }
                context?.let { ctx ->
                    AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
            // The earlier row is looked up only when position is above 1, so rows 0 and 1 pass
            // null. A neighbour that is not a MessageInfo also yields null.
            val item = if ((position) > 1) {
                (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1)?.takeIf { it is MessageInfo } as? MessageInfo
            } else null
            view?.findViewById<TextView>(R.id.chatTime).showChatTime(messageInfo, item)


            // The failure bar's three buttons open the web page at UserController.dayWelfareLink,
            // the recharge float, and the recharge screen with a HomeTabEntity whose id is 1024.
            view?.findViewById<TextView>(R.id.message_click_task)
                ?.setOnClickListener {
                    val entity = ActionEntity().apply {
                        id = ActionType.actionTypeToWebActivity
                        param = WebIntent().apply {
                            url = UserController.dayWelfareLink
                        }
                    }
                    context?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                    }
                }
            view?.findViewById<TextView>(R.id.message_click_gold)
                ?.setOnClickListener {
                    val entity = ActionEntity().apply {
                        id = ActionType.actionRechargeFloatActivity
                    }
                    context?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                    }
                }
            view?.findViewById<TextView>(R.id.message_click_vip)
                ?.setOnClickListener {
                    val entity = ActionEntity().apply {
                        id = ActionType.actionRechargeActivity
                        param = HomeTabEntity().apply {
                            id = 1024
                        }
                    }
                    context?.let { ctx ->
                        AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                    }
                }
        }
    }

    /**
     * This layout must contain every id looked up in setView, such as chatImage, chatTime,
     * message_status_iv and the three message_click views.
     */
    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_image
    }

    /**
     * Pads each row with 12.6dp converted to pixels on the left and right, and half that above and
     * below. Integer division rounds down, so a value of 37 gives 18 for top and bottom.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }
}
