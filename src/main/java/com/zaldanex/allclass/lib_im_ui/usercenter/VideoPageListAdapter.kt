/*
 * Shows one full-height row per MixMomentEntity, with a video player, an avatar, a like toggle,
 * and chat and video-call buttons. onCreateHolder inflates the row into a VideoViewHolder, and
 * onHolder binds the item to it and sets the click listeners again on every bind. A like tap
 * changes the item in place through likeMoment, redraws it with setThumbStatus and posts a
 * UIThumbLikeEvent on SimpleRxBus. Chat and avatar taps build an ActionEntity and pass it, with
 * the row's context, to AppContext.iRouteParser.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jzvd.JZVideoPlayer

import com.zaldanex.allclass.lib_basecore.view.BaseRecAdapter
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.utils.VideoPageJZVideoPlayer

class VideoPageListAdapter(videoPageListEntityList: MutableList<MixMomentEntity>) :
    BaseRecAdapter<MixMomentEntity, VideoViewHolder>(videoPageListEntityList) {

    override fun onHolder(holder: VideoViewHolder?, item: MixMomentEntity, position: Int) {
        // Each row is stretched to the list's full height, so one item fills the visible area.
        holder?.itemView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        holder?.itemView?.run {
            holder?.videoPageJZVideoPlayer?.run {
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // This call goes through the JZVideoPlayer class rather than this holder's player,
                // so the setting is made at class level on every bind.
                JZVideoPlayer.setVideoImageDisplayType(2)
                setUp(item.momentVideoUrl, 2)
                onAutoCompletion()
                ImageLoader.displayImage(thumbImageView, item.videoCover)
            }
            ImageLoader.displayImage(holder?.sdHeadImg, item.headImg)
            // The like icon and count are redrawn from the item on each bind, so a recycled holder
            // does not keep the previous item's like state.
            setThumbStatus(holder?.ivThumbImg, holder?.tvThumbNum, item)

            holder?.ivThumbImg?.setOnClickListener {
                likeMoment(holder?.ivThumbImg, holder?.tvThumbNum, item)
            }
            holder?.tvChat?.setOnClickListener {
                val context = this.context
                // Men, and users whose realnameStatus is exactly 1, open the chat screen. Everyone
                // else is routed to the real-name authentication dialog.
                if (UserController.isMan || UserController.realnameStatus == 1) {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionChatActivity
                    // chat parameters are created through the no-arg constructor
                    val declaredConstructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    // Making the constructor accessible lets newInstance call it even when it is
                    // not public.
                    declaredConstructor.isAccessible = true
                    val param = declaredConstructor.newInstance()
                    entity.param = param
                    param.userId = item.targetUserId
                    param.title = item.nickName
                    param.headImg = item.headImg
                    if (context != null) {
                        // The !! throws a NullPointerException if no route parser has been
                        // registered on AppContext.
                        AppContext.iRouteParser!!.parserRouteAction(context, entity)
                    }
                } else {
                    val entity = ActionEntity()
                    entity.id = ActionType.actionRealnameAuthDialog
                    if (context != null) {
                        AppContext.iRouteParser!!.parserRouteAction(context, entity)
                    }
                }
            }
            holder?.tvVideo?.setOnClickListener {
                // The video call gets a UserEntity built with its ordinary constructor and filled
                // from the bound item.
                IMCoreModule.getInstance().videoCall(UserEntity().apply {
                    this.userId = item.targetUserId
                    this.nickName = item.nickName
                    this.headImg = item.headImg
                })
            }
            holder?.sdHeadImg?.setOnClickListener {
                val context = this.context
                val entity = ActionEntity()
                entity.id = ActionType.actionUserPageActivity
                val declaredConstructor = UserEntity::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                val param = declaredConstructor.newInstance()
                entity.param = param
                param.userId = item.targetUserId.toString()
                param.nickName = item.nickName
                param.headImg = item.headImg
                if (context != null) {
                    AppContext.iRouteParser!!.parserRouteAction(context, entity)
                }
            }
        }
    }

    override fun onCreateHolder(): VideoViewHolder {
        // Each holder gets a fresh view inflated from layout_itemview_videopage.
        return VideoViewHolder(getViewByRes(R.layout.layout_itemview_videopage))
    }

    /**
     * Toggles the like state at once, in the cached item and in the UI. For example, isLike 0 and
     * likeNum 5 become isLike 1 and likeNum 6, and the event is posted with likeType 1. Undoing
     * the like posts likeType 2.
     */
    private fun likeMoment(ivThumbImg: ImageView?, tvThumbNum: TextView?, data: MixMomentEntity) {
        var likeType = 1
        if (data.isLike == 1) {
            likeType = 2
        }
        //修改缓存和UI
        if (data.isLike == 1) {
            // This keeps the count from going below zero when unliking.
            if (data.likeNum > 0) {
                data.likeNum--
            }
        } else {
            data.likeNum++
        }
        // Only exactly 1 counts as liked here, while setThumbStatus treats any positive value as
        // liked.
        data.isLike = if (data.isLike == 1) 0 else 1
        setThumbStatus(ivThumbImg, tvThumbNum, data)
        // The event carries the moment's cid so listeners can tell which moment changed.
        SimpleRxBus.post(UIThumbLikeEvent(data.cid, likeType))
    }

    /**
     * Chooses the icon and text colour from isLike, where any positive value means liked, and
     * shows likeNum as text. Null views are skipped.
     */
    private fun setThumbStatus(ivThumbImg: ImageView?, tvThumbNum: TextView?, data: MixMomentEntity) {
        ivThumbImg?.setImageResource(if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_white)
        tvThumbNum?.text = data.likeNum.toString()
        tvThumbNum?.setTextColor(
            ContextCompat.getColor(
                AppContext.context,
                if (data.isLike > 0) R.color.moment_like else R.color.white
            )
        )
    }

}
