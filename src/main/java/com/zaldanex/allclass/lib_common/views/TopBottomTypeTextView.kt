/*
 * Shows two stacked text views from an inflated layout: tv_num on top, filled from code through
 * setTopText, and tv_title below, filled once from the tbt_bottom_text attribute. initCustomAttrs
 * copies the attributes into fields. init then applies each color, size and gap only when one was
 * given, and otherwise leaves the layout's own values.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldanex.allclass.lib_common.R

class TopBottomTypeTextView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * Read only in init, so setting it later does not change the bottom label.
     */
    var text: String? = null
    private var topTextColor: ColorStateList? = null
    private var bottomTextColor: ColorStateList? = null
    /**
     * Sizes and the gap are pixels from getDimensionPixelSize; 0 means not set.
     */
    private var topTextSize = 0
    private var topBottomGap = 0
    private var bottomTextSize = 0

    init {
        inflate(context, R.layout.view_top_bottom_text_view, this)
        initCustomAttrs(context, attrs)
        text?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }
        findViewById<TextView>(R.id.tv_title)?.let {
            // The gap becomes tv_title's top margin, e.g. 8dp at density 2 gives 16 px;
            // reassigning layoutParams makes the change take effect.
            it.takeIf { topBottomGap != 0 }?.also { view ->
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = topBottomGap
                view.layoutParams = params
            }
        }
        topTextColor?.let {
            findViewById<TextView>(R.id.tv_num).setTextColor(it)
        }
        if (topTextSize != 0) {
            // COMPLEX_UNIT_PX because the value is already in pixels; the default unit would scale
            // it again.
            findViewById<TextView>(R.id.tv_num).setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize.toFloat())
        }

        bottomTextColor?.let {
            findViewById<TextView>(R.id.tv_title).setTextColor(it)
        }
        if (bottomTextSize != 0) {
            findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize.toFloat())
        }
    }

    fun setTopText( text: String) {
        findViewById<TextView>(R.id.tv_num)?.text = text
    }

    /**
     * With no attributes, as when built from code, nothing is read and every field keeps null or
     * 0.
     */
    private fun initCustomAttrs(context: Context?, attrs: AttributeSet?) {
        (attrs.takeIf { context != null } ?: null).also { attrs ->
            attrs?.let {
                context?.obtainStyledAttributes(attrs, R.styleable.TopBottomTypeTextView)
                    ?.apply {
                        text = getString(R.styleable.TopBottomTypeTextView_tbt_bottom_text)
                        topTextColor = getColorStateList(R.styleable.TopBottomTypeTextView_tbt_top_text_color)
                        bottomTextColor = getColorStateList(R.styleable.TopBottomTypeTextView_tbt_bottom_text_color)
                        topTextSize = getDimensionPixelSize(R.styleable.TopBottomTypeTextView_tbt_top_text_size, 0)
                        bottomTextSize = getDimensionPixelSize(R.styleable.TopBottomTypeTextView_tbt_bottom_text_size, 0)
                        topBottomGap = getDimensionPixelSize(R.styleable.TopBottomTypeTextView_tbt_top_bottom_gap, 0)
                        recycle()
                    }
            }
        }
    }
}
