/*
 * Shows a red-packet countdown that becomes a claim label when it ends, and gates taps on that
 * state. updateData restarts the countdown and locks the button, and the completion step unlocks
 * it. A tap either runs the block from setClickBlock or shows an error toast. clearData stops the
 * countdown.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.zaldanex.allclass.lib_common.utils.TimeUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * <pre>
 *     desc      : Home页面（关于红包入口的View）
 * </pre>
 */
class RedPacketFlEnvelopView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 点击拆红包后回调
     */
    private var clickBlock: (() -> Any)? = null

    fun setClickBlock(block: () -> Unit) {
        clickBlock = block
    }

    /**
     * 获取红包倒计时
     */
    var redPacketTimer: Disposable? = null
    var redPacketCallTime = 0L
    /**
     * Set to true only when the countdown completes; updateData resets it to false, and clearData
     * leaves it unchanged.
     */
    var isredPacketCanClick = false

    init {
        inflate(context, R.layout.layout_red_packet_view, this)
        // While the button is locked, a tap shows a toast instead of calling the block.
        findViewById<FrameLayout>(R.id.redPacketRootView).setOnClickListener {
            if (isredPacketCanClick) {
                clickBlock?.invoke()
            } else {
                ToastUtils.showToast(R.string.red_paclet_err_msg)
            }
        }
    }

    /**
     * 更新红包显示并开始倒计时
     * @param time 红包倒计时
     */
    fun updateData(time: Int) {
        isredPacketCanClick = false
        redPacketCallTime = time.toLong()
        redPacketTimer?.takeIf { !it.isDisposed }?.dispose()
        // With time 2, ticks 0 and 1 show 2 and 1, then completion puts in the claim text and
        // unlocks the tap. A time of 0 completes at once and unlocks immediately.
        redPacketTimer = Flowable.intervalRange(0, redPacketCallTime, 0, 1, TimeUnit.SECONDS).onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                findViewById<TextView>(R.id.redPacketTvEnvelop).text = TimeUtils.toClock((redPacketCallTime - it).coerceAtLeast(0).toInt())
            }
            .doOnComplete {
                findViewById<TextView>(R.id.redPacketTvEnvelop).text = resources.getString(R.string.red_paclet_text_get)
                isredPacketCanClick = true
            }
            .subscribe()
    }

    /**
     * 清除状态
     */
    fun clearData() {
        redPacketCallTime = 0
        // Disposing skips the completion step, so the button stays locked unless an earlier
        // countdown had already unlocked it.
        redPacketTimer?.dispose()
        redPacketTimer = null
    }
}
