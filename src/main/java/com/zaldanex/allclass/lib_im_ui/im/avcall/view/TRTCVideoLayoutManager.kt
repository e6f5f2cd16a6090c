package com.zaldanex.allclass.lib_im_ui.im.avcall.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.zaldanex.allclass.lib_utils.DensityUtils

/**
 * The pictures of a one-to-one call, one TRTCVideoLayout per user. One user fills the view; with
 * the other party present, the other party fills it and the user's own picture floats small at the
 * top right.
 */
class TRTCVideoLayoutManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val layouts = LinkedHashMap<String, TRTCVideoLayout>()
    private var mySelfUserId: String = ""

    fun setMySelfUserId(userId: String) {
        mySelfUserId = userId
        arrangeLayouts()
    }

    fun findCloudViewView(userId: String?): TRTCVideoLayout? {
        return userId?.let { layouts[it] }
    }

    /**
     * The user's layout, made on first use. Null for a null id or when both places are taken.
     */
    fun allocCloudVideoView(userId: String?): TRTCVideoLayout? {
        if (userId.isNullOrEmpty()) {
            return null
        }
        layouts[userId]?.let { return it }
        if (layouts.size >= MAX_USER) {
            return null
        }
        val layout = TRTCVideoLayout(context)
        layouts[userId] = layout
        addView(layout)
        arrangeLayouts()
        return layout
    }

    private fun arrangeLayouts() {
        val floatSelf = layouts.size > 1 && layouts.containsKey(mySelfUserId)
        layouts.forEach { (userId, layout) ->
            if (floatSelf && userId == mySelfUserId) {
                val margin = DensityUtils.dp2px(context, 12)
                layout.layoutParams = LayoutParams(
                    DensityUtils.dp2px(context, SMALL_WIDTH_DP),
                    DensityUtils.dp2px(context, SMALL_HEIGHT_DP),
                    Gravity.TOP or Gravity.END
                ).apply {
                    topMargin = DensityUtils.dp2px(context, SMALL_TOP_DP)
                    marginEnd = margin
                }
            } else {
                layout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
        }
        if (floatSelf) {
            layouts[mySelfUserId]?.bringToFront()
        }
    }

    companion object {
        private const val MAX_USER = 2
        private const val SMALL_WIDTH_DP = 108
        private const val SMALL_HEIGHT_DP = 162
        private const val SMALL_TOP_DP = 80
    }
}
