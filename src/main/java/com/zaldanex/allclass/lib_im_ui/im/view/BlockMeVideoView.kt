/*
 * Renders an outgoing video message row: the logged-in user's avatar, send-failure markers, an
 * inline JZVideo player whose thumbnail is fetched asynchronously, and a timestamp decided against
 * the previous item. When a send fails with errMsg 120001, an extra layout appears with three text
 * buttons. Each button builds an ActionEntity and hands it to the app route parser, opening a web
 * page or one of two recharge screens. All listeners are set again in each setView call, so they
 * capture that bind's values.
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
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppViewType
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatVideoMeView, spanCount = 1)
class BlockMeVideoView(context: Context, fm: FragmentManager, parent: ViewGroup)
    : BaseRvItemView(context, fm, parent) {

    override fun setView() {
        // The avatar comes from the signed-in user rather than the message. It is loaded before
        // the type check, so it is set even when data is not a MessageInfo.
        ImageLoader.displayImage( view?.findViewById<SimpleDraweeView>(R.id.userPhoto), UserController.authUserEntity.headImg)

        val messageInfo = data as? MessageInfo ?: return
        view?.findViewById<ImageView>(R.id.message_status_iv)?.show(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL)
        // This layout appears only when both conditions hold; a failure with any other errMsg
        // shows just the status icon.
        view?.findViewById<LinearLayout>(R.id.message_new_click_layout)?.show(
                messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL && messageInfo.errMsg == 120001)
        val customObject = messageInfo.customObject
        // This stays null unless the custom object is a CustomIMMessageEntity with a non-empty
        // oldUrl. The fullscreen listener below reads this variable, so null is what it then
        // passes.
        var imageUrl : String?  = null
        if (customObject is CustomIMMessageEntity) {
            imageUrl = customObject.oldUrl
            // oldUrl serves both as the player source and as the key that the thumbnail callback
            // matches against.
            if (!imageUrl.isNullOrEmpty()) {
                val cover = imageUrl
                view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
                    // The tag is written before the asynchronous request, so a recycled player
                    // rebound to another URL carries the new tag by the time an older callback
                    // compares it.
                    thumbImageView.tag = cover
                    setUp(cover, 0)
                    view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.let { player ->
                        CommonUtils.getVideoThumbnailThrea(cover, player.thumbImageView)
                        { bitmapInfo ->
                            // only apply the thumbnail if the view still belongs to this video
                            if (bitmapInfo.image?.tag.toString() == bitmapInfo.url)
                                bitmapInfo.image?.setImageBitmap(bitmapInfo.bitmap)
                        }
                    }
                }
            }
        }
        // The fullscreen player opens with the same URL captured in imageUrl, with an empty title.
        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.setOnClickListener {
            JZVideoPlayerStandard.startFullscreen(activity, JZVideoPlayerStandard::class.java, imageUrl, "")
        }
        // As in the other rows, only positions above 1 look up a previous MessageInfo; earlier
        // positions pass null.
        showChatTime(view?.findViewById(R.id.chatTime), messageInfo, if (position > 1)
            ((baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo)
        else null)
        // The welfare link is read from UserController when the button is tapped, not when the row
        // is bound.
        view?.findViewById<TextView>(R.id.message_click_task)?.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionTypeToWebActivity
                param = WebIntent().apply {
                    url = UserController.getDayWelfareLink()
                }
            }
            // If context is null at click time, no route is parsed.
            context?.let { AppContext.getIRouteParser()!!.parserRouteAction(it, actionEntity) }
        }
        // Routes to the recharge float activity with no parameter attached.
        view?.findViewById<TextView>(R.id.message_click_gold)?.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionRechargeFloatActivity
            }
            context?.let { AppContext.getIRouteParser()!!.parserRouteAction(it, actionEntity) }
        }
        // Routes to the recharge activity, passing a HomeTabEntity whose id is 1024 as its
        // parameter.
        view?.findViewById<TextView>(R.id.message_click_vip)?.setOnClickListener {
            val actionEntity = ActionEntity().apply {
                id = ActionType.actionRechargeActivity
                param = HomeTabEntity().apply {
                    id = 1024
                }
            }
            context?.let { AppContext.getIRouteParser()!!.parserRouteAction(it, actionEntity) }
        }
    }


    override fun attachLayoutId(): Int = R.layout.layout_chat_me_videoview

    override fun initView(context: Context, view: View) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val dp126 = DensityUtils.dp2px(context, 12.6f)
        outRect.left = dp126
        outRect.right = dp126
        // The spacing is the same as the sibling rows: for a dp2px result of 25, the sides get 25
        // and the top and bottom get 12 each.
        outRect.top = dp126 / 2
        outRect.bottom = outRect.top
        return true
    }
}
