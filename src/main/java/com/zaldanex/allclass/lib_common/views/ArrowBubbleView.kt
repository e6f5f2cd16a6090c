/*
 * Fades in a speech bubble showing an avatar, a user name and a message, placed in a
 * ConstraintLayout above a reference view, and fades it out later. showBubble fills the views,
 * cancels any pending show or hide, and posts a show runnable on the main-thread handler. That
 * runnable positions the bubble and its arrow, then posts the hide. clear and detaching from the
 * window cancel both runnables and reset alpha.
 */
package com.zaldanex.allclass.lib_common.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import java.text.SimpleDateFormat
import java.util.Date

class ArrowBubbleView : FrameLayout {
    var targetView: View? = null
    var mhandler = Handler(Looper.getMainLooper())
    /**
     * Runs when the bubble itself is tapped; its return value is ignored.
     */
    var clickBlock: (() -> Any)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, com.zaldanex.allclass.lib_common.R.layout.arror_bubble_view, this)
        setOnClickListener { clickBlock?.invoke() }
    }

    /**
     * @param referenceView 参考view
     * @param showTime 默认显示时长
     * @param delay 显示延迟,默认0.5s
     * @param spKey 记录显示的key
     */
    fun showBubble(
        referenceView: View,
        avatart: String,
        userName: String,
        msg: String,
        showTime: Int = 5000,
        delay: Long = 500,
        spKey: String? = null
    ) {
        targetView = referenceView
        ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.sdHeadImg), avatart)
        findViewById<TextView>(R.id.tvUserName).text = userName
        findViewById<TextView>(R.id.tv_msg).text = msg
        // Cancels pending runnables from an earlier call and hides the bubble before a new one is
        // scheduled.
        clear()
        showRunnable = null
        // Rebuilt on each call, so it uses this call's spKey and showTime.
        if (showRunnable == null) {
            showRunnable =
                Runnable {
                    // When a key is given, the date of this showing is saved under it at the
                    // moment the bubble appears.
                    if (!spKey.isNullOrEmpty()) SPUtils.put(
                        context,
                        spKey,
                        SimpleDateFormat("yyyy/MM/dd").format(Date())
                    )
                    // Unspecified specs let the bubble measure at its natural width for the
                    // placement maths below.
                    measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val measuredWidth = measuredWidth
                    var rect = Rect()
                    targetView?.getGlobalVisibleRect(rect)
                    // The right edge lands on the target's centre, but never left of 20.toPx.
                    // Example: target left 600 and width 100 give centre 650; width 400 gives
                    // max(20.toPx, 250).
                    val left =
                        (20.toPx).coerceAtLeast(rect.left + rect.width() / 2 - measuredWidth)
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = left
                        layoutParams = this
                    }
                    invalidate()
                    val triang = findViewById<ImageView>(R.id.triang)
                    (triang.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Places the arrow's centre under the target's centre, relative to the
                        // bubble's left. Continuing the example with a 40-wide arrow: 650 - 20 -
                        // 250 = 380.
                        leftMargin =
                            rect.left + rect.width() / 2 - triang.width / 2 - left
                        triang.layoutParams = this
                    }
                    triang.invalidate()
                    val animator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1.0f)
                    animator.duration = 500
                    animator.start()
                    // Built once and reused, because it reads nothing from this call.
                    if (hideRunnable == null) {
                        hideRunnable =
                            Runnable {
                                val disAnimator: ObjectAnimator =
                                    ObjectAnimator.ofFloat(this, "alpha", 1f, 0.0f)
                                disAnimator.duration = 500
                                disAnimator.start()
                            }
                    }

                    // The extra 500 covers the fade-in, so the bubble stays fully visible for
                    // showTime ms.
                    mhandler.postDelayed(hideRunnable, showTime + 500L)
                }
        }

        mhandler.postDelayed(showRunnable, delay)
    }

    /**
     * Safe to call when nothing is pending, since removing a null runnable does nothing.
     */
    fun clear() {
        mhandler.removeCallbacks(showRunnable)
        mhandler.removeCallbacks(hideRunnable)
        alpha = 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clear()
    }

    private var showRunnable: Runnable? = null

    private var hideRunnable: Runnable? = null
}
