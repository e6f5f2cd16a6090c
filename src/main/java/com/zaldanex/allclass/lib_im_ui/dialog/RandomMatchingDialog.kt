/*
 * Shows a centered matching popup that cycles through avatar URLs passed as a JSON array in
 * "intentJsonParam", swapping the photo once a second while two views pulse with endless alpha
 * animations. The avatar timer is an RxJava interval created in onViewCreated and disposed in
 * onDestroyView. The close icon dismisses, and onDetach always asks AppContext.iRouteParser to
 * show the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class RandomMatchingDialog : BaseDialogFragment() {

    /**
     * Holds the decoded, non-empty avatar list read by each timer tick; it stays null when the
     * argument is missing, unparsable or empty, and then no timer starts.
     */
    var avatarList: ArrayList<String>? = null

    /**
     * Non-null only while the avatar timer is live; onDestroyView disposes and clears it so a
     * later view starts a fresh timer.
     */
    private var timerDisposable: Disposable? = null

    companion object {
        fun newInstance(block: Bundle.() -> Any): RandomMatchingDialog {
            return RandomMatchingDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_random_matching, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.takeIf { it.containsKey("intentJsonParam") }
            ?.let {
                try {
                    val type = object : TypeToken<ArrayList<String>>() {}.type
                    Gson().fromJson<ArrayList<String>>(it.getString("intentJsonParam"), type)
                } catch (e: Exception) {
                    null
                }
            }
            ?.takeIf { it.isNotEmpty() }
            ?.apply {
                avatarList = this
                //定义一个定时器每隔1秒更换图片
                if (timerDisposable == null) {
                    // Ticks start at 0 immediately and count up each second; the tick modulo the
                    // list size picks the avatar, so with three URLs the photo shows indexes 0, 1,
                    // 2, 0, 1 and so on. Ticks are delivered on the main thread because they touch
                    // views.
                    timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                ImageLoader.displayImage(
                                    view.findViewById<SimpleDraweeView>(R.id.user_photo),
                                    avatarList!![it.toInt() % avatarList!!.size]
                                )
                            },
                            {
                                // If the timer stream errors, the dialog closes.
                                dismissAllowingStateLoss()
                            })
                }
            }
        // Fades from 0.1 to full opacity over one second, then reverses, repeating without end.
        view.findViewById<View>(R.id.re_anim_one).startAnimation(
            AlphaAnimation(0.1f, 1f)
                .apply {
                    duration = 1000
                    repeatCount = -1
                    repeatMode = Animation.REVERSE
                }
        )

        // The set shares one interpolator and holds a 700 ms alpha fixed at 0.1 plus a 300 ms fade
        // from 0.1 to 1, neither with a start offset; the set itself repeats indefinitely in
        // reverse.
        view.findViewById<View>(R.id.re_anim_two)
            .startAnimation(
                AnimationSet(true)
                    .apply {
                        addAnimation(
                            AlphaAnimation(0.1f, 0.1f)
                                .apply {
                                    duration = 700
                                }
                        )
                        addAnimation(
                            AlphaAnimation(0.1f, 1f)
                                .apply {
                                    duration = 300
                                }
                        )
                        repeatCount = -1
                        repeatMode = Animation.REVERSE
                    }
            )
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    override fun onDetach() {
        super.onDetach()
        AppContext.iRouteParser!!
            .showNextMainPagePopDialogAction("javaClass")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timerDisposable?.dispose()
        timerDisposable = null
    }


}
