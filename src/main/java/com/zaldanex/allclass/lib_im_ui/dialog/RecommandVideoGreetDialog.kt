/*
 * Shows a centred greeting popup for a recommended user, built from a JSON string stored in the
 * arguments under "intentJsonParam". onViewCreated parses it with Gson into RecommandGreetUser and
 * fills in age, name and text. It then shows either the cover image or the video player, depending
 * on whether a video URL exists. Closing the popup, or a successful video call, releases every
 * JZVideoPlayer and dismisses it. onDetach then asks the route parser for the next main-page
 * popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetUser
import com.zaldanex.allclass.lib_im_ui.interfaces.IOrderCallback
import com.zaldanex.allclass.lib_im_ui.utils.VideoPageJZVideoPlayer

/**
 * 视频问候弹框
 */

class RecommandVideoGreetDialog: BaseDialogFragment() {

    companion object {
        /**
         * The block runs on a new Bundle before it becomes the arguments, so callers put
         * "intentJsonParam" there; the block's return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): RecommandVideoGreetDialog {
            val dialog = RecommandVideoGreetDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_recommand_video_greet_layout, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // A missing key or malformed JSON yields null, and then nothing below runs: no text is
            // filled and neither click listener is set.
            val result = getString("intentJsonParam")?.let {
                try {
                    Gson().fromJson<RecommandGreetUser>(it, object : TypeToken<RecommandGreetUser>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            result?.let { userInfo ->
                requireView().findViewById<TextView>(R.id.greetAge).text = "${userInfo.userAge}${getString(R.string.user_age)}"
                requireView().findViewById<TextView>(R.id.greetContent).text = userInfo.content ?: ""
                requireView().findViewById<TextView>(R.id.greetName).text = userInfo.nickName
                // The cover and the player get opposite flags from the same check, and a null URL
                // is treated the same as an empty one.
                requireView().findViewById<View>(R.id.greetCover).show(userInfo.video.isNullOrEmpty())
                requireView().findViewById<View>(R.id.greetVideoView).show(userInfo.video.isNullOrEmpty().not())
                ImageLoader.displayImage(requireView().findViewById<SimpleDraweeView>(R.id.greetCover), userInfo.headImg)

                // The player is configured only when a URL exists, so the ?: "" below only
                // satisfies the non-null parameter.
                if (userInfo.video.isNullOrEmpty().not()) {
                    requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    JZVideoPlayer.setVideoImageDisplayType(2)
                    requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).apply {
                        setUp(userInfo.video ?: "", 2)
                        onAutoCompletion()
                    }
                }

                requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                    JZVideoPlayer.releaseAllVideos()
                    dismissAllowingStateLoss()
                }
                requireView().findViewById<Button>(R.id.greetChat).setOnClickListener {
                    // Starts a video call to the greeted user's id; only onSuccess closes the
                    // dialog, so after a failure it stays open.
                    IMCoreModule.instance.videoCall(UserEntity().apply { userId = userInfo.userId }, true, true, object : IOrderCallback {
                        override fun onSuccess(orderInfo: OrderEntity?) {
                            JZVideoPlayer.releaseAllVideos()
                            dismissAllowingStateLoss()
                        }

                        override fun onFailure(msg: String) {

                        }

                    })
                }
            }
        }

    }

    /**
     * Runs the base dismissal first, then frees this dialog's player and any other JZVideoPlayer
     * instances.
     */
    override fun dismiss() {
        super.dismiss()
        requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).release()
        JZVideoPlayer.releaseAllVideos()
    }

    /**
     * Runs on every detach, whichever path closed the dialog.
     */
    override fun onDetach() {
        super.onDetach()
        AppContext.getIRouteParser()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen, truncated: a 1080 px screen gives 918 px, and the height
        // wraps the content.
        setCenterPopupAttr(width = (DeviceUtils.getScreenWidth(context) * 0.85f).toInt(), height = WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
