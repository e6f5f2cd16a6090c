/*
 * Shows a received message whose kind has no dedicated row. The text falls back to a generic
 * unknown label, or shows a CustomIMMessageEntity's oldText and, when oldLink is present, a
 * tappable extra line. The class is its own span click callback, so onSpanClick reads the same
 * bound data again and opens oldLink with an ACTION_VIEW intent. Avatar loading, the avatar tap to
 * the user page, the time label and the row spacing work as in the received text row.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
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

/**
 * <p>未知消息</>
 */
@RvItem(id = AppViewType.chatOtherUnknownView, spanCount = 1)
class BlockOtherUnknownView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent), SpanUtil.SpanBuilder.ClickSpanCallback {
    override fun setView() {
        // The colour and text are reset on every bind so a recycled row never keeps content from
        // an earlier custom message. The reset value stays whenever the data is not a
        // CustomIMMessageEntity.
        view?.findViewById<TextView>(R.id.chatContent)?.setTextColor(ContextCompat.getColor(context, R.color.black_font_color))
        view?.findViewById<TextView>(R.id.chatContent)?.text = AppContext.getString(R.string.chat_content_unknown)
        val data = data as? MessageInfo
        if (null != data) {
            val cd = data.customObject
            if (null != cd) {
                val info = cd as? CustomIMMessageEntity
                if (null != info) {
                    val builder: SpanUtil.SpanBuilder = SpanUtil.create()
                    // Two independent choices are made here. An empty oldText shows the unknown
                    // label, and the colour is the warning colour only when oldLink is empty,
                    // otherwise black. For example, oldText set with no link gives that text in
                    // the warning colour.
                    builder.addForeColorSection(
                        if (info.oldText.isNullOrEmpty()) AppContext.getString(R.string.chat_content_unknown) else info.oldText, if (info.oldLink.isNullOrEmpty()) ContextCompat.getColor(context, R.color.chat_warn_color) else ContextCompat.getColor(
                            context, R.color.black_font_color
                        )
                    )
                    if (!info.oldLink.isNullOrEmpty()) {
                        // The leading newline puts the link label on its own line below the
                        // message text, and this instance is passed as the callback so a tap
                        // reaches onSpanClick.
                        builder.addClickSection("\n" + getStringById(R.string.chat_custom_message), this)
                        // The label is passed without the newline, matching the text of the click
                        // section just added, to give it the link colour.
                        builder.setForeColor(getStringById(R.string.chat_custom_message), ContextCompat.getColor(context, R.color.chat_text_link))
                    }
                    view?.findViewById<TextView>(R.id.chatContent)?.let {
                        builder.showIn(it)
                        // Without LinkMovementMethod the TextView would not deliver taps to the
                        // click span.
                        it.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            val timMessage = data.timMessage
            if (null != timMessage) {
                ImageLoader.displayImage(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
                view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    val ctx = context
                    val entity = ActionEntity().apply { id = ActionType.actionUserPageActivity }
                    // the user entity is created through its declared constructor
                    val user = UserEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                    entity.param = user
                    user.userId = timMessage.sender
                    if (ctx != null) AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
                }
            }
            // A previous message is passed only for positions above 1, so positions 0 and 1 get
            // null.
            showChatTime(view?.findViewById(R.id.chatTime), data, if (position > 1)
                (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
            else null)
        }
    }

    override fun attachLayoutId(): Int = R.layout.layout_unknown_other

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int):Boolean {
        // The horizontal margin is the full 12.6 dp, and the vertical margin is half of it,
        // rounded down in pixels.
        val margin = DensityUtils.dp2px(context, 12.6f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun initView(context: Context?, view: View?) {}
    /**
     * The bound data is checked again here instead of being cached from setView, so a tap acts on
     * whatever message the row currently holds and does nothing when oldLink is empty.
     */
    override fun onSpanClick() {
        val data = data as? MessageInfo
        if (null != data) {
            val cd = data.customObject
            if (null != cd) {
                val info = cd as? CustomIMMessageEntity
                if (null != info) {
                    if (!info.oldLink.isNullOrEmpty()) {
                        val action = Intent()
                        action.action = Intent.ACTION_VIEW
                        // Uri.parse does not validate the string, so a malformed link only fails
                        // when an activity is looked up.
                        action.data = Uri.parse(info.oldLink)
                        // NEW_TASK is added because the intent is started from whichever activity
                        // AppContext reports as top, not from this row's own context.
                        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Nothing happens if no activity is on top, or if no installed app
                        // handles ACTION_VIEW for this URI.
                        try {
                            AppContext.topActivity?.startActivity(action)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }
}
