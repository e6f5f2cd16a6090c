/*
 * Shows a red-envelope dialog that starts on an unopened face and flips to a result face when
 * tapped. While the view exists, it listens on SimpleRxBus for UIRedPacketNotifyEvent and writes
 * the reward label and count into the result text. Tapping the unopened layout plays a back
 * animation. When that ends, the two faces swap, a front animation plays and a UIRedpacketGetEvent
 * is posted. The confirm button only dismisses the dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIRedpacketGetEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRedPacketNotifyEvent

class CenterEnvelopesTipDialog : BaseDialogFragment() {
    companion object {
        /**
         * Runs the caller's block on a fresh Bundle and sets it as the arguments; this class never
         * reads them back.
         */
        fun newInstance(block: Bundle.() -> Any): CenterEnvelopesTipDialog {
            val fragment = CenterEnvelopesTipDialog()
            val bundle = Bundle().apply { block() }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.envelopes_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bus subscription goes into compositeDisposable, which ties its lifetime to the
        // dialog's other disposables; the safe call skips registering it if that holder is null.
        compositeDisposable?.add(SimpleRxBus.observe(UIRedPacketNotifyEvent::class) { e ->
            var entity = getString(R.string.envelopes_diamond)
             // envelopType 1, 2 and 3 pick the diamond, gold and gold-ingot labels; any other
             // value keeps the diamond label set just above.
             when(e.entity.envelopType){
                 1->{
                     entity = getString(R.string.envelopes_diamond)
                 }
                 2->{
                     entity = getString(R.string.envelopes_gold)
                 }
                 3->{
                     entity = getString(R.string.envelopes_goldingot)
                 }
            }
            // The text joins the title prefix, the label, "x" and the count; for example, type 2
            // with envelopNum 5 gives the prefix, then the gold label, then "x5".
            requireView().findViewById<TextView>(R.id.envelopes_ye_money).text=getString(R.string.red_paclet_no_title)+entity+"x"+e.entity.envelopNum
        })

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The faces swap only in the animation's end callback, so the result face appears after
        // the back half of the flip has finished.
        requireView().findViewById<RelativeLayout>(R.id.envelopes_no_layout).setOnClickListener {
            val frameLayout: FrameLayout =requireView().findViewById(R.id.envelopes_bg_framelayout)
            val animator: Animation =
                AnimationUtils.loadAnimation(context, R.anim.dialog_back)
            animator.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<View>(R.id.envelopes_no_layout).show(false)
                    requireView().findViewById<View>(R.id.envelopes_ye_layout).show(true)
                    // The front half of the flip plays on the same frame layout right after the
                    // faces have been swapped.
                    requireView().findViewById<FrameLayout>(R.id.envelopes_bg_framelayout).startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_font))
                    // The claim event is posted on the bus each time a back animation runs to its
                    // end.
                    SimpleRxBus.post(UIRedpacketGetEvent(""))
                }
            })
            //执行动画
            frameLayout.startAnimation(animator)
        }
    }


    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen and the height wraps its content; for example, a 1080 px
        // screen gives 918 px.
        val w = (DeviceUtils.getScreenWidth(context) * 0.85F).toInt()
        setCenterPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
