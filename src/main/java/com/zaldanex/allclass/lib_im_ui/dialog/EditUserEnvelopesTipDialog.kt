/*
 * Shows a tip dialog whose label is chosen from a task-type string carried in the arguments under
 * "intentJsonParam". onViewCreated sets that label, then listens on SimpleRxBus for a notify event
 * that fills in the envelope type and amount. Tapping the closed layout plays the dialog_back
 * animation. When it ends, the layouts swap, dialog_font plays and a UIEditUserRedPacketEvent is
 * posted. The confirm button posts a success event and closes the dialog, and onStart sizes it to
 * 85% of the screen width.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIEditUserRedPacketEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserNotifyRedPacketEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserRedPacketSuccEvent

/**
 * @description 用户编辑资料几位消息提示
 */
class EditUserEnvelopesTipDialog : BaseDialogFragment() {

    companion object {

        /**
         * The block runs with a new Bundle as its receiver, and its return value is ignored. For
         * example, newInstance { putString("intentJsonParam", "\"5\"") } gives the label for type
         * "5".
         */
        fun newInstance(block: Bundle.() -> Any): EditUserEnvelopesTipDialog {
            val dialog = EditUserEnvelopesTipDialog()
            val bundle = Bundle()
            block(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edituser_envelopes_layout, container, false)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val json = arguments?.getString("intentJsonParam")
        // Gson reads the argument as a JSON string, so "\"22\"" becomes "22". A missing argument
        // or a parse exception leaves taskType null, and then the layout's own label text is kept.
        val taskType = json?.run {
            try {
                Gson().fromJson<String>(this, object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        // Each label is reached by two codes, such as "5" or "22" for nickname. An unknown code
        // still shows the award suffix, with nothing before it.
        taskType?.let { type ->
            view.findViewById<TextView>(R.id.envelopes_no_content).text = when (type) {
                "5", "22" -> getString(R.string.edituser_nickname)
                "7", "24" -> getString(R.string.edituser_birthday)
                "8", "25" -> getString(R.string.edituser_city)
                "9", "26" -> getString(R.string.edituser_signature)
                "10", "27" -> getString(R.string.edituser_voice_signature)
                "11", "28" -> getString(R.string.albumvideo_album)
                "12", "29" -> getString(R.string.albumvideo_video)
                "13", "30" -> getString(R.string.edituser_head)
                "14", "31" -> getString(R.string.edituser_auth_info)
                "15", "32" -> getString(R.string.edituser_basic_info)
                "16", "33" -> getString(R.string.edituser_me_desc)
                "17", "34" -> getString(R.string.albumvideo_title)
                "35", "38" -> getString(R.string.edituser_career)
                "36", "39" -> getString(R.string.edituser_height)
                "37", "40" -> getString(R.string.edituser_emotion)
                else -> ""
            } + getString(R.string.edituser_award)
        }
        // With a safe call, a null compositeDisposable means the observe call is never evaluated,
        // so no subscription is made.
        this@EditUserEnvelopesTipDialog.compositeDisposable?.add(
            SimpleRxBus.observe(UIEditUserNotifyRedPacketEvent::class) {
                // Types 1, 2 and 3 pick gold, diamond and gold-ingot text, and any other value
                // falls back to the diamond text. For example, type 3 with envelopNum 5 shows the
                // title, then the ingot text, then "x5".
                val message = when (it.entity.envelopType) {
                    1 -> getString(R.string.envelopes_gold)
                    2 -> getString(R.string.envelopes_diamond)
                    3 -> getString(R.string.envelopes_goldingot)
                    else -> getString(R.string.envelopes_diamond)
                }
                // The !! throws if an event arrives while the dialog has no view.
                this@EditUserEnvelopesTipDialog.view!!.findViewById<TextView>(R.id.envelopes_ye_money).text =
                    getString(R.string.red_paclet_no_title) + message + "x" + it.entity.envelopNum
            }
        )
        val closeBtn = view.findViewById<Button>(R.id.btnConfirm)
        // The success event is posted before dismissing, and dismissAllowingStateLoss does not
        // fail when the state has already been saved.
        closeBtn.setOnClickListener {
            SimpleRxBus.post(UIEditUserRedPacketSuccEvent())
            dismissAllowingStateLoss()
        }
        view.findViewById<RelativeLayout>(R.id.envelopes_no_layout).setOnClickListener {
            val animFrameLayout = this@EditUserEnvelopesTipDialog.view?.findViewById<FrameLayout>(R.id.envelopes_bg_framelayout)
            val animationInversion = AnimationUtils.loadAnimation(context, R.anim.dialog_back)
            animFrameLayout!!.startAnimation(animationInversion)
            animationInversion.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // Only after the back animation finishes is the closed layout hidden and the open
                // one shown. The front animation then plays and the event is posted.
                override fun onAnimationEnd(animation: Animation) {
                    this@EditUserEnvelopesTipDialog.view?.findViewById<View>(R.id.envelopes_no_layout)?.show(false)
                    this@EditUserEnvelopesTipDialog.view?.findViewById<View>(R.id.envelopes_ye_layout)?.show(true)
                    this@EditUserEnvelopesTipDialog.view!!.findViewById<FrameLayout>(R.id.envelopes_bg_framelayout).startAnimation(
                        AnimationUtils.loadAnimation(context,
                            R.anim.dialog_font))
                    SimpleRxBus.post(UIEditUserRedPacketEvent())
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // The value -2 equals ViewGroup.LayoutParams.WRAP_CONTENT. For a 1080-pixel screen, the
        // width is 918.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.85f).toInt(), -2)
    }
}
