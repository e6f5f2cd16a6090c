/*
 * Shows the home-page red-envelope entrance. updateData fills in the icon, the award text and a
 * progress bar from a RedEnvelopEntity. It then runs a one-second RxJava countdown that writes the
 * remaining time on each tick and hides the entrance when the countdown finishes. clearData
 * cancels the countdown. Clicks on the entrance go to the block set through setClickBlock,
 * whatever state the countdown is in.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * <pre>
 *     desc      : Home页面（关于红包入口的View）
 * </pre>
 */
class NewGiftEntranceView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 点击拆红包后回调
     */
    private var clickBlock: (() -> Unit)? = null

    fun setClickBlock(block: () -> Unit) {
        clickBlock = block
    }

    /**
     * 获取红包结束时间倒计时
     */
    var activityTimer: Disposable? = null
    /**
     * Countdown length in seconds, copied from giftEndTime; each tick shows this value minus the
     * tick index.
     */
    var activityCallTime = 0L

    /**
     * 拆红包按钮否可可点击
     */
    var isNewGiftCanClick = false

    init {
        LinearLayout.inflate(context, R.layout.layout_newgift_entrance_view, this)
        // Until setClickBlock has been called, a click does nothing because the block is null.
        findViewById<LinearLayout>(R.id.llNewGift)?.setOnClickListener {
            clickBlock?.invoke()
        }
    }

    /**
     * 更新红包入口显示并开始倒计时
     */
    fun updateData(model: RedEnvelopEntity) {
        findViewById<LinearLayout>(R.id.llNewGift)?.visibility = View.VISIBLE
        ImageLoader.displayImage(findViewById<SimpleDraweeView>(R.id.ivNewGift), model.giftIcon)
        findViewById<TextView>(R.id.tvNewGiftMoney)?.text = model.giftAward
        // Bar width scales linearly with giftPercent: 0.5 gives 31dp and 1.0 gives 62dp, while the
        // height stays fixed at 18dp.
        findViewById<ImageView>(R.id.ivNewGiftProgress)?.layoutParams = FrameLayout.LayoutParams(DeviceUtils.dp2px(context, (62 * model.giftPercent)), DeviceUtils.dp2px(context, 18f))
        isNewGiftCanClick = false
        activityCallTime = model.giftEndTime.toLong()
        // Disposing any earlier countdown first stops two timers from writing the same text when
        // updateData is called again.
        activityTimer?.takeIf { !it.isDisposed }?.dispose()
        // intervalRange emits 0 up to activityCallTime minus 1, the first value at once and then
        // one per second. For giftEndTime 3 the text reads 3, 2, 1 and the entrance is hidden
        // after the last tick. A count of 0 completes with no tick at all.
        activityTimer =
                Flowable.intervalRange(0, activityCallTime, 0, 1, TimeUnit.SECONDS).onBackpressureLatest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            findViewById<TextView>(R.id.tvNewGiftTime)?.text = TimeUtils.toClock((activityCallTime - it).coerceAtLeast(0).toInt())
                        }
                        .doOnComplete {
                            findViewById<LinearLayout>(R.id.llNewGift)?.visibility=View.GONE
                        }
                        .subscribe()
    }

    /**
     * 清除状态
     */
    fun clearData() {
        // Disposing before completion means the hide step never runs, so the entrance stays
        // visible with its last shown time.
        activityCallTime = 0
        activityTimer?.dispose()
        activityTimer = null
    }
}
