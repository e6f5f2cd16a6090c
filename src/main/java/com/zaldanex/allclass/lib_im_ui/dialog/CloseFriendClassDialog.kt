/*
 * Shows a centered popup with the user's close-friend level, the next level, the gold it needs and
 * the video call price, read from an IMChatUserInfo passed as JSON under "intentJsonParam". If the
 * argument is missing or unparsable, the texts keep their layout defaults, but the close and video
 * buttons still work. The video button posts a UIVideoCallEvent on SimpleRxBus, so a subscriber
 * elsewhere reacts to it. onStart sizes the window to 85% of screen width, and onDetach triggers
 * the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIVideoCallEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo

class CloseFriendClassDialog : BaseDialogFragment() {
    companion object {
        /**
         * Callers are expected to put the JSON string under "intentJsonParam" inside the block.
         */
        inline fun newInstance(block: Bundle.() -> Any?): CloseFriendClassDialog {
            val dialog = CloseFriendClassDialog()
            val args = Bundle().apply {
                block()
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_close_friend_class_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val json = arguments?.getString("intentJsonParam")
        // Any exception thrown by Gson, such as for malformed JSON, is swallowed and gives a null
        // model; a missing argument gives null through the safe call.
        val model: IMChatUserInfo? = try {
            json?.run {
                // The TypeToken subclass gives Gson the full target type to build.
                Gson().fromJson(this, IMChatUserInfoTypeToken().type)
            }
        } catch (e: Exception) {
            null
        }

        if (model != null) {
            // 设置文本内容
            view.findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(
                getString(R.string.close_friend_class_current) + model.closeFriendLvl + getString(R.string.close_friend_class_class),
                Html.FROM_HTML_MODE_COMPACT
            )

            // String resources and model values are joined first and then parsed as HTML, so
            // markup inside the resources takes effect across the whole sentence.
            view.findViewById<TextView>(R.id.tvDesc).text = Html.fromHtml(
                getString(R.string.close_friend_class_next_level) +
                        model.nextLevel +
                        getString(R.string.close_friend_class_next_level_class) +
                        model.nextGold +
                        getString(R.string.close_friend_next_level_gold),
                Html.FROM_HTML_MODE_COMPACT
            )

            // This line is plain text, not HTML: videoGold and the price unit sit in parentheses,
            // e.g. "(30" plus the unit plus ")".
            view.findViewById<TextView>(R.id.tvVideoDesc).text = "(${model.videoGold}${context?.getString(R.string.userpage_gold_price)})"

            view.findViewById<TextView>(R.id.tvMsg).text =
                Html.fromHtml(getString(R.string.close_friend_class_chat_free), Html.FROM_HTML_MODE_COMPACT)
        }

        // 关闭按钮
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // 视频通话按钮
        view.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
            // The event is posted before dismissing, so a subscriber can start the call while this
            // dialog closes.
            SimpleRxBus.post(UIVideoCallEvent(""))
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach; the !! throws if no route parser is registered.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1000 px wide screen gives an 850 px wide dialog.
        val width = (DeviceUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
