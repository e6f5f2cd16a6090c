/*
 * Renders a chat row for a video message: the sender's avatar, an inline player with a thumbnail,
 * a fullscreen launch on tap and a time label. setView acts only for a MessageInfo; the avatar and
 * its user-page route come from timMessage, and the video address is the oldUrl of customObject
 * when that is a CustomIMMessageEntity. The player is set up with that address and a thumbnail is
 * fetched whose callback applies the bitmap only while the thumbnail view's tag still equals the
 * callback's url. The time label uses this message and the adapter's previous row, and
 * getItemOffsets sets fixed margins.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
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
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showChatTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = AppViewType.chatVideoOtherView, spanCount = 1)
class BlockOtherVideoView : BaseRvItemView {

    constructor(
        context: Context,
        fm: FragmentManager,
        parent: ViewGroup
    ) : super(context, fm, parent)

    override fun initView(context: Context?, view: View?) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_videoview
    }

    override fun setView() {
        // If data is null or is not a MessageInfo, nothing in the row is touched.
        data?.apply {
            (this as? MessageInfo)?.apply {
                timMessage?.apply {
                    ImageLoader.displayImage(
                        view?.findViewById<SimpleDraweeView>(R.id.userPhoto),
                        faceUrl
                    )
                    view?.findViewById<SimpleDraweeView>(R.id.userPhoto)
                        ?.setOnClickListener {
                            val actionEntity = ActionEntity()
                            actionEntity.id = ActionType.actionUserPageActivity
                            // 跳转参数通过反射创建
                            val userEntity = UserEntity::class.java.getDeclaredConstructor().apply {
                                // Making the constructor accessible lets newInstance call the
                                // no-argument constructor even when it is not public;
                                // getDeclaredConstructor throws NoSuchMethodException if none
                                // exists.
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

                //视频
                val videoPath = (customObject as? CustomIMMessageEntity)?.oldUrl
                // A null or empty address, including when customObject is not a
                // CustomIMMessageEntity, skips player setup and the thumbnail fetch.
                if (!videoPath.isNullOrEmpty()) {
                    view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
                        // The tag must be set before the fetch starts, because the callback
                        // compares against it.
                        thumbImageView.tag = videoPath//缩略图回调时按 tag 校验地址
                        setUp(videoPath, 0)
                        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
                            if (null != this) {
                                CommonUtils.getVideoThumbnailThrea(
                                    videoPath,
                                    thumbImageView
                                ) {
                                    // Rows are reused, so by the time a bitmap arrives the view
                                    // may show another video; if the row was rebound from a.mp4 to
                                    // b.mp4, the tag reads b.mp4, the callback's url is a.mp4, and
                                    // the bitmap is dropped.
                                    if (it.image?.tag.toString() == it.url) {
                                        it.image?.setImageBitmap(it.bitmap)
                                    }
                                }
                            }
                        }
                    }
                }

                // The listener is set whether or not an address was found and captures the
                // videoPath from this bind.
                view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
                    ?.setOnClickListener {
                        JZVideoPlayerStandard.startFullscreen(
                            activity,
                            JZVideoPlayerStandard::class.java,
                            videoPath,
                            ""
                        )
                    }

                // Rows at positions 0 and 1 pass null as the second argument to showChatTime.
                // Later rows pass the adapter's MessageInfo at the previous position.
                view?.findViewById<TextView>(R.id.chatTime)
                    .showChatTime(this,
                        if (position > 1) {
                            // If the adapter is not a ChatMessageAdapter or the previous item is
                            // not a MessageInfo, the casts yield null; position 5 uses the item at
                            // 4.
                            baseRvAdapter?.let {
                                (it as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
                            }
                        } else
                            null)
            }
        }
    }

    override fun getItemOffsets(
        parent: RecyclerView,
        outRect: Rect,
        position: Int
    ): Boolean {
        // For example, if dp2px returns 25, left and right get 25 and top and bottom get 12 by
        // integer division.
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
