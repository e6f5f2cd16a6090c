/*
 * PopupWindow that is focusable and configured entirely by its constructor: content view,
 * background colour, animation style and size. It defaults to a transparent, full-width,
 * content-height bottom popup.
 */
package com.zaldanex.allclass.lib_common.views

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R

/**
 * description : 基础popwindow
 */
open class BasePopupWindow constructor(var mContentView: View, var backgroundColor: Int = ContextCompat.getColor(mContentView.context, R.color.transparent), var mAnimationStyle: Int = R.style.bottom_pop_anim, var mHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT, var mWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT) : PopupWindow() {

    init {
        contentView = mContentView
        width = mWidth
        height = mHeight
        // Focusable lets the popup take input and be dismissed by back or outside touches, which
        // the set background drawable supports.
        isFocusable = true
        animationStyle = mAnimationStyle
        setBackgroundDrawable(ColorDrawable(backgroundColor))
    }
}
