/*
 * Looks up the row's child views once, when the holder is built, so that
 * VideoPageListAdapter.onHolder can bind them without searching again. Every field is nullable
 * because findViewById returns null when an id is missing from the inflated view, which is why the
 * adapter reaches them only through safe calls.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.BaseRecViewHolder
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.VideoPageJZVideoPlayer

class VideoViewHolder(rootView: View) :
    BaseRecViewHolder(rootView) {

    var rootView: View? = null
    var videoPageJZVideoPlayer: VideoPageJZVideoPlayer? = null
    var sdHeadImg: SimpleDraweeView? = null
    var ivThumbImg: ImageView? = null
    var tvThumbNum: TextView? = null
    var tvChat: TextView? = null
    var tvVideo: TextView? = null

    init {
        // The constructor's view is kept in this mutable rootView field as well as being passed to
        // BaseRecViewHolder.
        this.rootView = rootView
        videoPageJZVideoPlayer = rootView.findViewById(R.id.videoPageJZVideoPage)
        sdHeadImg = rootView.findViewById(R.id.sdHeadView)
        ivThumbImg = rootView.findViewById(R.id.ivThumbImg)
        tvThumbNum = rootView.findViewById(R.id.tvThumbNum)
        tvChat = rootView.findViewById(R.id.tvChat)
        tvVideo = rootView.findViewById(R.id.tvVideo)
    }
}
