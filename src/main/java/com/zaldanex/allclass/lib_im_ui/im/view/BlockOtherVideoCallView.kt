/*
 * Renders a chat row for a video-call message: the sender's avatar, a time label and a tappable
 * call area. setView acts only when the bound data is a MessageInfo; its timMessage supplies the
 * avatar address, the sender id for the user-page route and the user details for a call back. The
 * time label is filled by showChatTime from this message and the adapter's previous row.
 * getItemOffsets gives every row the same margins derived from one density-scaled value.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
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
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatVideoCallOtherView, spanCount = 1)
class BlockOtherVideoCallView : BaseRvItemView {

    constructor(
        context: Context,
        fm: FragmentManager,
        parent: ViewGroup
    ) : super(context, fm, parent)

    override fun initView(context: Context?, view: View?) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_video
    }

    override fun setView() {
        // If data is null or is not a MessageInfo, nothing in the row is touched.
        data?.apply {
            (this as? MessageInfo)?.apply {
                // When timMessage is null the avatar is neither loaded nor clickable, but the time
                // label and the call click listener are still set.
                timMessage?.apply {
                    ImageLoader.displayImage(view?.findViewById<SimpleDraweeView>(R.id.userPhoto), faceUrl)
                    view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionType.actionUserPageActivity
                        // 跳转参数通过反射创建
                        val userEntity = UserEntity::class.java.getDeclaredConstructor().apply {
                            // Making the constructor accessible lets newInstance call the
                            // no-argument constructor even when it is not public;
                            // getDeclaredConstructor throws NoSuchMethodException if no such
                            // constructor exists.
                            isAccessible = true
                        }.newInstance()
                        actionEntity.param = userEntity
                        userEntity.userId = sender
                        // Routing needs a non-null context and a registered
                        // AppContext.iRouteParser; the !! throws if no parser is set.
                        context?.let { ctx ->
                            AppContext.iRouteParser!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                }
                // Rows at positions 0 and 1 pass null as the second argument to showChatTime.
                // Later rows pass the adapter's MessageInfo at the previous position.
                view?.findViewById<TextView>(R.id.chatTime).showChatTime(this,
                    if (position > 1) {
                        // If the adapter is not a ChatMessageAdapter or the previous item is not a
                        // MessageInfo, the casts yield null and null is passed; for example,
                        // position 5 passes the item at 4.
                        baseRvAdapter?.let {
                            (it as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
                        }
                    } else
                        null)
                view?.findViewById<LinearLayout>(R.id.videoContainer)?.setOnClickListener {
                    // timMessage is read when the tap happens, so if it is null then, the tap
                    // starts no call.
                    timMessage?.let { msg ->
                        IMCoreModule.instance.videoCall(UserEntity().apply {
                            userId = msg.sender
                            nickName = msg.nickName
                            headImg = msg.faceUrl
                        })
                    }
                }
            }
        }
    }

    override fun getItemOffsets(
        parent: RecyclerView,
        outRect: Rect,
        position: Int
    ): Boolean {
        // For example, if dp2px returns 25, left and right get 25 and top and bottom get 12 by
        // integer division, so two stacked rows are 24 px apart.
        val margin = DensityUtils.dp2px(context, 12.6f)
        outRect.apply {
            left = margin
            right = margin
            top = margin / 2
            bottom = margin / 2
        }
        return true
    }
}
