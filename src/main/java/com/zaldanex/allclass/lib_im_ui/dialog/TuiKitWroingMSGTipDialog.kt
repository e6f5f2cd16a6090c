/*
 * Shows a warning dialog built from a TUIKITWoringMsgEntity parsed from the "intentJsonParam"
 * argument, with one of two layouts. When blackType is 1 it shows a warning line and an agree
 * button that only dismisses. Otherwise it shows an end button and a countdown from msgtime that
 * posts UIAppTuiKitMSGEvent(0, "") on SimpleRxBus and closes when it finishes or is disposed. The
 * buttons and the timer all close through dismissAll, which stops the timer before dismissing.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.TUIKITWoringMsgEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TuiKitWroingMSGTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: (args: Bundle) -> Any) =
            TuiKitWroingMSGTipDialog().apply {
                val bundle = Bundle()
                block(bundle)
                this.arguments = bundle
            }
    }

    var targetUser: TUIKITWoringMsgEntity? = null
    /**
     * Holds the countdown subscription, which is disposed in dismissAll and before a new countdown
     * starts.
     */
    var mDisposable: Disposable? = null
    /**
     * The countdown length in seconds, taken from msgtime and used to turn each tick index into
     * the remaining time.
     */
    var mMaxTime: Long = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_tuikit_wroing_msg_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val json = arguments?.getString("intentJsonParam")
        // A missing key or a parse failure gives null, so neither branch runs, visibility stays as
        // the layout sets it and no countdown starts.
        val t = if (json != null) {
            try {
                Gson().fromJson<TUIKITWoringMsgEntity>(
                    json,
                    object : TypeToken<TUIKITWoringMsgEntity>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (t != null) {
            targetUser = t
            requireView().findViewById<TextView>(R.id.tuikit_tv_content).text = t.msgcontent
            // Any blackType other than 1, including 0, takes the countdown branch.
            if (t.blackType == 1) {
                requireView().findViewById<TextView>(R.id.msg_wroning_tv).show(true)
                requireView().findViewById<Button>(R.id.btn_agree).show(true)
                requireView().findViewById<Button>(R.id.btn_enddeduction).show(false)
                requireView().findViewById<TextView>(R.id.enddeduction_tv).show(false)
            } else {
                requireView().findViewById<TextView>(R.id.msg_wroning_tv).show(false)
                requireView().findViewById<Button>(R.id.btn_agree).show(false)
                requireView().findViewById<Button>(R.id.btn_enddeduction).show(true)
                requireView().findViewById<TextView>(R.id.enddeduction_tv).show(true)
                requireView().findViewById<TextView>(R.id.enddeduction_tv).text =
                    "本次视频将在${t.msgtime}后自动挂断"
                mMaxTime = t.msgtime.toLong()
                // Drops any earlier countdown so that only one timer can post the end event.
                mDisposable?.dispose()
                // Emits 0 through mMaxTime-1, the first at once and then once per second, and
                // completes with the last tick, so msgtime 5 shows 5, 4, 3, 2, 1. A count of zero
                // completes without ticks and closes the dialog at once, and a negative count
                // makes intervalRange throw.
                mDisposable = Flowable.intervalRange(
                    0,
                    mMaxTime,
                    0,
                    1,
                    TimeUnit.SECONDS
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureLatest()
                        .doFinally {
                            // doFinally also runs on dispose, so a dismissAll from a button while
                            // the timer is live posts the event too, and the dispose here has no
                            // further effect.
                            SimpleRxBus.post(UIAppTuiKitMSGEvent(0, ""))
                            this.dismissAll()
                        }
                        .subscribe {
                            // The fragment's view may already be gone when a tick arrives
                            this@TuiKitWroingMSGTipDialog.view?.findViewById<TextView>(R.id.enddeduction_tv)?.apply {
                                // The value it counts up from 0, so the shown number counts down
                                // from mMaxTime to 1.
                                text = "本次视频将在  ${mMaxTime - it.toInt()} 后自动挂断"
                            }

                        }

            }
        }
        requireView().findViewById<Button>(R.id.btn_enddeduction).setOnClickListener {
            // Ending early posts the same event the countdown sends when it finishes.
            // While the countdown runs, its doFinally posts it on dismissAll.
            if (mDisposable?.isDisposed != false) SimpleRxBus.post(
                UIAppTuiKitMSGEvent(
                    0,
                    ""
                )
            )
            this@TuiKitWroingMSGTipDialog.dismissAll()
        }
        requireView().findViewById<Button>(R.id.btn_agree)?.setOnClickListener {
            this@TuiKitWroingMSGTipDialog.dismissAll()
        }


    }

    override fun onDetach() {
        super.onDetach()
        // Needs AppContext.iRouteParser to be set, because !! throws otherwise.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")

    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            (DeviceUtils.getScreenWidth(this.context) * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Disposing first fires the countdown's doFinally, which posts the end event before the dialog
     * closes.
     */
    fun dismissAll() {
        mDisposable?.dispose()
        dismissAllowingStateLoss()
    }


}
