/*
 * Renders one moment entry in a list row: the poster's avatar, name and badges, the text and time,
 * the like state, up to three image covers or a video player, and an accost or chat button.
 * setView reads the bound MixMomentEntity and fills each widget. It hands the like display to
 * setThumbStatus and the media layout to updateImageOrVideoView. Click handlers either route
 * through AppContext.iRouteParser or post events on SimpleRxBus. likeMoment changes the bound
 * entity in place, so the new like count and state are still there when the row is bound again.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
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
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIDynamicAccostEvent
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = AppViewType.momentDynamicItemView, spanCount = 1)
class BlockDynamicItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(
        context, fm, parent
    ) {
    /**
     * Left empty because all lookups and listeners are set in setView on every bind.
     */
    override fun initView(context: Context?, view: View?) {

    }

    /**
     * Does nothing unless data is a MixMomentEntity. Rows are reused, so each bind sets every
     * widget's content and visibility again.
     */
    override fun setView() {
        (data as? MixMomentEntity)?.let { data ->
            view?.run {
                // accost 1 shows only ivAccost and accost 0 shows only ivMore; any other value
                // hides both.
                findViewById<ImageView>(R.id.ivAccost).show(data.accost == 1)
                findViewById<ImageView>(R.id.ivMore).show(data.accost == 0)

                ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.user_photo), data.headImg)
                findViewById<TextView>(R.id.user_name)?.text = data.nickName
                // clear() runs first so badges from the entity this row showed before are dropped.
                // Each userLabel value (1, 2 or 3) turns on at most one of the three label badges.
                findViewById<UserComInfoView>(R.id.userComInfo)?.clear()
                    ?.userGenderAge(data.gender, data.userAge)
                    ?.userVip(data.isVip > 0)
                    ?.userFemaleGod(data.userLabel == 2)
                    ?.userIsNew(data.userLabel == 1)
                    ?.userIsImmortal(data.userLabel == 3)
                    ?.userLvl(data.gender, data.userLevel)
                // Null content becomes an empty string, and the next line hides the view in that
                // case.
                findViewById<TextView>(R.id.moment_content)?.text = data.momentContent ?: ""
                findViewById<TextView>(R.id.moment_content).show(!data.momentContent.isNullOrEmpty())
                findViewById<TextView>(R.id.moment_time)?.text = data.pubTime ?: ""
                setThumbStatus(data)
                // Taps on the media container act only when videoList has entries.
                findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.setOnClickListener {
                    if (data.videoList?.isNotEmpty() == true) {
                        toVideoPlayaActivity(data)
                    }
                }
                // The player is shown and configured only for a non-empty videoUrl.
                findViewById<JZVideoPlayerStandard>(R.id.jzVideo).show(!data.videoUrl.isNullOrEmpty())
                if (data.videoUrl.isNullOrEmpty().not()) setVideoUrl(data)

                updateImageOrVideoView(data)
                findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener { toUserCenterActivity(data) }
                findViewById<ImageView>(R.id.moment_thumbsup_image)?.setOnClickListener { likeMoment(data) }
                // The accost button posts the adapter position with the target user id. Otherwise
                // the more button opens a chat.
                if (data.accost == 1) {
                    findViewById<ImageView>(R.id.ivAccost).setOnClickListener {
                        SimpleRxBus.post(
                            UIDynamicAccostEvent(position, data.targetUserId)
                        )
                    }
                } else {
                    findViewById<ImageView>(R.id.ivMore)?.setOnClickListener { chitChat(data) }
                }
                // This runs after updateImageOrVideoView, so its result is the final visibility.
                // The container shows for a videoUrl or a non-empty imgList; entries that only
                // exist in videoList do not keep it visible here.
                findViewById<LinearLayout>(R.id.moment_imgOrVideoview).show(
                    !data.videoUrl.isNullOrEmpty() || (data.imgList.isNullOrEmpty().not())
                )
            }
        }
    }

    private fun toVideoPlayaActivity(data: MixMomentEntity) {
    }

    /**
     * The thumbnail is tagged with the URL before the asynchronous thumbnail load starts. The
     * callback below uses that tag to detect whether the recycled player has since been bound to
     * another video.
     */
    private fun setVideoUrl(data: MixMomentEntity) {
        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.let { videoPlayer ->
            videoPlayer.thumbImageView.tag = data.videoUrl
            videoPlayer.setUp(
                data.videoUrl, 0
            )
            // The start button plays the video fullscreen with an empty title instead of playing
            // it inline.
            videoPlayer.startButton.setOnClickListener {
                JZVideoPlayerStandard.startFullscreen(
                    activity, JZVideoPlayerStandard::class.java, data.videoUrl, ""
                )
            }
        }
        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.let { videoPlayer ->
            CommonUtils.getVideoThumbnailThrea(
                data.videoUrl ?: "", videoPlayer.thumbImageView
            ) {
                // Only apply the thumbnail if the view still shows the same video
                if (it.image?.tag.toString() == it.url) {
                    // The bitmap is applied only while the tag still equals the URL it was fetched
                    // for, so a late result cannot overwrite another row's thumbnail.
                    it.image?.setImageBitmap(it.bitmap)
                }
            }
        }
    }

    private fun chitChat(data: MixMomentEntity) {
        // Men, or users whose realnameStatus is 1, go to the chat screen with the target's id,
        // nickname and avatar. Everyone else is routed to the real-name verification dialog
        // instead. The !! on iRouteParser throws if no parser is set.
        if (UserController.isMan || UserController.realnameStatus == 1) {
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().let { action ->
                    action.id = ActionType.actionChatActivity
                    action.param = SimpleChatEntity().also { param ->
                        param.userId = data.targetUserId
                        param.title = data.nickName
                        param.headImg = data.headImg
                    }
                    action
                })
            }
        } else {
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().also { action ->
                    action.id = ActionType.actionRealnameAuthDialog
                })
            }
        }
    }

    /**
     * Opens the poster's user page, passing a UserEntity built from the same three fields that
     * chitChat uses.
     */
    private fun toUserCenterActivity(data: MixMomentEntity) {
        context?.let { ctx ->
            AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().let { action ->
                action.id = ActionType.actionUserPageActivity
                action.param = UserEntity().also { user ->
                    user.userId = data.targetUserId
                    user.nickName = data.nickName
                    user.headImg = data.headImg
                }
                action
            })
        }
    }

    /**
     * Does nothing when data or imgList is null. position is the index of the tapped cover, and
     * the list is copied into a new ArrayList for the preview.
     */
    private fun toMaxImageActivity(data: MixMomentEntity?, position: Int) {
        data?.imgList?.let { list ->
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, ActionEntity().let {
                    it.id = ActionType.actionImagePreview
                    it.param = ImageShowIntent().also { intent ->
                        intent.imagePosition = position
                        intent.imageList = ArrayList<String>().apply { addAll(list) }
                    }
                    it
                })
            }
        }
    }

    /**
     * Updates the UI before any server reply. Example: isLike 1 with likeNum 5 gives type 2,
     * likeNum 4 and isLike 0. isLike 0 with likeNum 5 gives type 1, likeNum 6 and isLike 1.
     * likeNum never drops below 0, and any isLike other than 1 counts as not liked.
     */
    private fun likeMoment(data: MixMomentEntity) {
        val type = if (data.isLike == 1) 2 else 1
        if (data.isLike == 1) {
            if (data.likeNum > 0) {
                data.likeNum -= 1
            }
        } else {
            data.likeNum += 1
        }
        data.isLike = if (data.isLike == 1) 0 else 1
        setThumbStatus(data)
        SimpleRxBus.post(UIThumbLikeEvent(data.cid, type))
    }

    /**
     * Treats any positive isLike as liked, so icon and text colour switch together.
     */
    private fun setThumbStatus(data: MixMomentEntity) {
        view?.findViewById<ImageView>(R.id.moment_thumbsup_image)?.setImageResource(
            if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_gray
        )

        view?.findViewById<TextView>(R.id.moment_thumbsup_num)?.text = "${data.likeNum}"
        view?.findViewById<TextView>(R.id.moment_thumbsup_num)?.setTextColor(
            ContextCompat.getColor(
                getContext(), if (data.isLike > 0) R.color.moment_like else R.color.gray_9a9696
            )
        )
    }

    /**
     * Falls back to videoList when imgList is null or empty, and the item count decides the
     * container size.
     */
    private fun updateImageOrVideoView(data: MixMomentEntity) {
        val imageList = if (data.imgList.isNullOrEmpty()) data.videoList else data.imgList
        val imageCount = imageList?.size ?: 0
        view?.findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.show(
            if (imageCount > 0) {
                true
            } else {
                !data.videoUrl.isNullOrEmpty()
            }
        )
        if (imageCount > 0) {
            // Width is the screen width minus 90dp, split evenly by item count. Example: a 1080px
            // screen at density 3 gives 1080 - 270 = 810. Three items give a height of 270, and
            // one item gives 810x810. With zero items the size is left as it was.
            val dW = DensityUtils.getScreenWidth(AppContext.context) - DensityUtils.dp2px(context, 90f)
            view?.findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.layoutParams?.run {
                height = dW / imageCount
                width = dW
            }
            this.view?.findViewById<SimpleDraweeView>(R.id.moment_coverOne)
                ?.show(imageCount > 0)
            this.view?.findViewById<SimpleDraweeView>(R.id.moment_coverTwo)
                ?.show(imageCount > 1)
            this.view?.findViewById<SimpleDraweeView>(R.id.moment_coverThree)
                ?.show(imageCount > 2)
            // Images are loaded into up to three covers only when there is no videoUrl; items
            // after the third are not shown.
            if (data.videoUrl.isNullOrEmpty()) {
                imageList?.let { list ->
                    if (list.isEmpty().not()) {
                        if (list.size > 0) {
                            ImageLoader.displayImage(
                                this.view?.findViewById<SimpleDraweeView>(
                                    R.id.moment_coverOne
                                ), list[0]
                            )
                        }
                        if (list.size > 1) {
                            ImageLoader.displayImage(
                                this.view?.findViewById<SimpleDraweeView>(
                                    R.id.moment_coverTwo
                                ), list[1]
                            )
                        }
                        if (list.size > 2) {
                            ImageLoader.displayImage(
                                this.view?.findViewById<SimpleDraweeView>(
                                    R.id.moment_coverThree
                                ), list[2]
                            )
                        }
                    }
                }
                // Each cover opens the preview at its own index.
                this.view?.findViewById<SimpleDraweeView>(
                    R.id.moment_coverOne
                )?.setOnClickListener {
                    toMaxImageActivity(data, 0)
                }
                this.view?.findViewById<SimpleDraweeView>(
                    R.id.moment_coverTwo
                )?.setOnClickListener {
                    toMaxImageActivity(data, 1)
                }
                this.view?.findViewById<SimpleDraweeView>(R.id.moment_coverThree)
                    ?.setOnClickListener {
                        toMaxImageActivity(data, 2)
                    }
            } else if (data.videoUrl.isNullOrEmpty().not() && imageList?.size == 1) {
                view?.findViewById<SimpleDraweeView>(R.id.moment_coverOne).show(false)
            }
        }
    }

    /**
     * The row layout comes from the skin helper, so it can differ by skin.
     */
    override fun attachLayoutId() = AppContext.iSkinHelper.itemviewDynamicLayout


    /**
     * Adds 10dp on each side and 5dp above and below, which puts 10dp between stacked rows.
     * Example: at density 3 that is 30px on the sides and 15px on top and bottom.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val dp10 = DensityUtils.dp2px(context, 10f)
        outRect.left = dp10
        outRect.right = dp10
        outRect.top = dp10 / 2
        outRect.bottom = outRect.top
        return true
    }

}
