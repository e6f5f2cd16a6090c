/*
 * Shows a paged list of moment posts in a RecyclerView: each row has the poster's avatar, name and
 * badges, text, time, like state, and either up to three image covers or a single video. Pages
 * arrive through updateList, which either replaces or extends the backing list and then redraws
 * everything. onBindViewHolder fills one row and hands the media area to updateImageOrVideoView
 * and, for videos, to setVideoUrl. Taps on the avatar or a cover build an ActionEntity and pass it
 * to the route parser in AppContext. The row's more button offers a delete option that reports the
 * item id to the registered AdapterClickListener.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.CommonUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

class MyDynamicAdapter() : RecyclerView.Adapter<MyDynamicAdapter.ViewHolder>() {


    /**
     * Set only by the secondary constructor; when it stays null, avatar and cover taps route
     * nowhere.
     */
    private var context: Context? = null
    private val myDynamicList = mutableListOf<MixMomentEntity>()
    /**
     * Holds the pindex of the last page passed to updateList.
     */
    var page: Int = 1
    /**
     * Receives delete requests from the more menu; while it is unset, choosing delete does
     * nothing.
     */
    private var adapterClickListener: AdapterClickListener? = null


    constructor(context: Context) : this(){
        this.context = context
    }

    override fun getItemCount(): Int {
        return myDynamicList.size
    }


    /**
     * 更新适配器数据
     */
    fun updateList(pageData: PageHead<MixMomentEntity>) {
        // A pindex of 1 or below starts a fresh list and any higher page is appended: loading page
        // 1 then page 2 with ten items each leaves twenty rows, and reloading page 1 drops back to
        // ten.
        if(pageData.pindex <= 1) myDynamicList.clear()
        page = pageData.pindex
        // A page with a null list still updates page and triggers a redraw.
        pageData.list?.let {
            myDynamicList.addAll(it)
        }
        // The whole list is redrawn because the appended range is not tracked.
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        this.adapterClickListener = adapterClickListener
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 创建ViewHolder实例
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_my_dynamic, parent, false)
        return ViewHolder(itemView)
    }


    /**
     * Every view is looked up by id and every listener is reattached on each bind, so a recycled
     * row takes this item's text, icons and click targets.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 获取指定位置的数据实体
        val data = myDynamicList[position]
        val itemView = holder.itemView

        ImageLoader.displayImage(itemView.findViewById(R.id.user_photo), data.headImg)
        itemView.findViewById<TextView>(R.id.user_name)?.text = data.nickName

        // Badges are cleared and rebuilt through the chained calls, and userLabel selects at most
        // one label: 1 sets userIsNew, 2 sets userFemaleGod and 3 sets userIsImmortal.
        itemView.findViewById<UserComInfoView>(R.id.userComInfo)?.clear()
                ?.userGenderAge(data.gender, data.userAge)
                ?.userVip(data.isVip > 0)
                ?.userFemaleGod(data.userLabel.toInt() == 2)
                ?.userIsNew(data.userLabel.toInt() == 1)
                ?.userIsImmortal(data.userLabel.toInt() == 3)
                ?.userLvl(data.gender, data.userLevel)

        itemView.findViewById<TextView>(R.id.moment_content)?.let { it.text = data.momentContent ?: "" }
        // Hides the text view when the content is null or empty, so no blank line remains.
        itemView.findViewById<TextView>(R.id.moment_content)?.let { it.show(!data.momentContent.isNullOrEmpty()) }
        itemView.findViewById<TextView>(R.id.moment_time)?.let { it.text = data.pubTime ?: "" }
        itemView.findViewById<TextView>(R.id.moment_thumbsup_num)?.let { it.text = data.likeNum.toString() }
        // The icon and the count colour both follow isLike, and any value above zero counts as
        // liked.
        itemView.findViewById<ImageView>(R.id.moment_thumbsup_image)?.let {
            it.setImageResource(if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_gray)
        }
        itemView.findViewById<TextView>(R.id.moment_thumbsup_num)?.let {
            it.setTextColor(ContextCompat.getColor(itemView.context, if (data.isLike > 0) R.color.moment_like else R.color.gray_9a9696))
        }


        // Sets the visibility, size and clicks of this row's media block.
        updateImageOrVideoView(data, holder.itemView)


        itemView.findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener { toUserCenterActivity(data) }
        itemView.findViewById<ImageView>(R.id.moment_thumbsup_image)?.setOnClickListener { likeMoment(data) }
        // The more button is shown on every row.
        itemView.findViewById<ImageView>(R.id.ivMore).show(true)
        itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            // The only option offered is delete, which reports this row's cid to the listener
            // rather than removing the row itself.
            val sptList = arrayListOf(OptionSelectEntity(itemView.context.getString(R.string.delete)) { adapterClickListener?.deleteClick(data.cid) })
            // The item's context is cast to MyDynamicActivity to reach its fragment manager, so
            // the adapter must be shown inside that activity.
            OptionSelectDialog.Builder().setOptionList(sptList).create()
                    .show((itemView.context as MyDynamicActivity).supportFragmentManager, OptionSelectDialog::class.java.name)
        }

    }


    /**
     * 点赞
     */
    private fun likeMoment(data: MixMomentEntity) {
        // TODO:点赞

    }


    /**
     * 跳转到用户中心
     */
    private fun toUserCenterActivity(data: MixMomentEntity) {
        context?.let {

            val actionUserPageActivity = ActionType.actionUserPageActivity

            val actionT = ActionEntity().apply {
                this.id = actionUserPageActivity

                // 通过无参构造创建跳转参数
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                // The no-argument constructor is fetched reflectively and made accessible, so
                // UserEntity can be created even if that constructor is not public; only id,
                // nickname and avatar are filled.
                constructor.isAccessible = true
                this.param = constructor.newInstance().also {
                    it.userId = data.targetUserId
                    it.nickName = data.nickName
                    it.headImg = data.headImg
                }

            }
            // Throws if no route parser has been set on AppContext.
            AppContext.iRouteParser!!.parserRouteAction(it, actionT)
        }
    }


    /**
     * 跳转到图片预览页面
     */
    private fun toMaxImageActivity(mixMomentEntity: MixMomentEntity?, pos: Int) {
        // Does nothing when the item or its image list is null; pos is the index of the tapped
        // cover, from 0 to 2.
        mixMomentEntity?.imgList?.run {
            context?.let { ctx ->
                val actionImagePreview = ActionType.actionImagePreview
                val actionT = ActionEntity().also { it ->
                    it.id = actionImagePreview
                    // 通过无参构造创建跳转参数
                    val constructor = ImageShowIntent::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    it.param = constructor.newInstance().also {
                        it.imagePosition = pos
                        // Copies the images into a new ArrayList so the preview gets its own list.
                        it.imageList = arrayListOf<String>().apply { addAll(this@run) }
                    }
                }
                AppContext.iRouteParser!!.parserRouteAction(ctx, actionT)
            }

        }
    }

    private fun toVideoPlayaActivity(data: MixMomentEntity) {
    }

    /**
     * 加载 图片或视频 view
     */
    private fun updateImageOrVideoView(data: MixMomentEntity, itemView: View?) {
        itemView?.run {

            this.findViewById<LinearLayout>(R.id.moment_imgOrVideoview).show(data.imgList.isNullOrEmpty() && data.videoList.isNullOrEmpty())

            // Images take priority: the video list is used only when imgList is null or empty, and
            // num counts whichever list was chosen.
            val list = if (data.imgList.isNullOrEmpty()) data.videoList else data.imgList
            val num = list?.run { this.size } ?: 0  // 确定图片或视频多少

            // This later call decides the block's visibility and shows it whenever num is above
            // zero.
            findViewById<LinearLayout>(R.id.moment_imgOrVideoview).show(num > 0)

            if (num > 0) {
                // 重置图片或视频的高度
                val imageSize = DensityUtils.getScreenWidth(AppContext.context) - DensityUtils.dp2px(this.context, 90.0f)
                // With a 1080 px screen and density 3, imageSize is 1080 minus 270, or 810; three
                // items give a height of 270, and one item gives a height of 810.
                findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.layoutParams?.apply {
                    this.width = imageSize
                    this.height = imageSize / num
                }

                // An empty videoUrl marks an image post: the player is hidden and one cover is
                // shown per item, up to three, and any further items are ignored.
                if(data.videoUrl.isNullOrEmpty()) {
                    findViewById<JZVideoPlayerStandard>(R.id.jzVideo).show(false)
                    findViewById<SimpleDraweeView>(R.id.moment_coverOne).show(num > 0)
                    findViewById<SimpleDraweeView>(R.id.moment_coverTwo).show(num > 1)
                    findViewById<SimpleDraweeView>(R.id.moment_coverThree).show(num > 2)


                    list?.let {
                        if (it.isNotEmpty()) {
                            val cover = it
                            if (cover.size > 0) ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.moment_coverOne), cover[0])
                            if (cover.size > 1) ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.moment_coverTwo), cover[1])
                            if (cover.size > 2) ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.moment_coverThree), cover[2])
                        }
                    }

                    // Each cover opens the preview at its own index.
                    findViewById<SimpleDraweeView>(R.id.moment_coverOne).setOnClickListener { toMaxImageActivity(data, 0) }
                    findViewById<SimpleDraweeView>(R.id.moment_coverTwo).setOnClickListener { toMaxImageActivity(data, 1) }
                    findViewById<SimpleDraweeView>(R.id.moment_coverThree).setOnClickListener { toMaxImageActivity(data, 2) }
                }
                else
                {
                     // 视频
                    if(data.videoUrl.isNullOrEmpty().not()){
                        // When a videoUrl is present, the player is shown only if the chosen list
                        // has exactly one entry.
                        if(list?.size == 1) {
                            findViewById<SimpleDraweeView>(R.id.moment_coverOne).show(false)
                            findViewById<SimpleDraweeView>(R.id.moment_coverTwo).show(false)
                            findViewById<SimpleDraweeView>(R.id.moment_coverThree).show(false)
                            findViewById<JZVideoPlayerStandard>(R.id.jzVideo).show(data.videoUrl.isNullOrEmpty().not())
                            if(data.videoUrl.isNullOrEmpty()
                                    .not()) setVideoUrl(data.videoUrl ?: "", this)
                        }

                    }
                }


            }

        }
    }

    /**
     * 根据视频地址加载视频
     */
    private fun setVideoUrl(videoUrl: String, itemView: View?) {
        itemView?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.run {
            // The url is stored as a tag on the thumbnail view so the asynchronous thumbnail
            // callback below can compare against it.
            this.thumbImageView.tag = videoUrl
            setUp(videoUrl, 0)
            // Tapping start opens the video in a fullscreen player instead of playing it inline.
            this.startButton.setOnClickListener {
                JZVideoPlayerStandard.startFullscreen(this@run.context, JZVideoPlayerStandard::class.java, videoUrl, "")
            }

        }

        itemView?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.run {
            // When a thumbnail arrives, its bitmap is applied only if the view's tag still equals
            // the requested url, so a row recycled for another video before loading finishes does
            // not show a stale frame.
            CommonUtils.getVideoThumbnailThrea(videoUrl, this.thumbImageView) { info ->
                val image = info.image
                if (image?.tag.toString() == info.url) {
                    info.image?.setImageBitmap(info.bitmap)
                }
            }
        }

    }


    /**
     * Implemented by the host to act on delete requests; itemId is the moment's cid.
     */
    interface AdapterClickListener{
        fun deleteClick(itemId:Int)
    }




}
