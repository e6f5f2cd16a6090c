/*
 * Works out the soft keyboard height by showing an invisible popup that resizes with the input
 * method and comparing its height with the activity's content view on every global layout pass.
 * The difference is reported to a KeyboardObserver as a height plus the orientation. Set the
 * observer, then call start once the content view has a window token; close drops the observer and
 * dismisses the popup.
 */
package com.zaldanex.allclass.lib_common.utils.keyboard

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.zaldanex.allclass.lib_common.R

/**
 * description :键盘观察者
 */
class KeyboardDetector(private val activity: Activity) : PopupWindow(activity) {

    private var keyboardPortraitHeight: Int = 0
    private var keyboardLandscapeHeight: Int = 0
    /**
     * Baseline gap between the content view and the popup with no keyboard shown, subtracted from
     * later gaps.
     */
    private var offset = -1
    private var offsetInited = false
    private val parentView: View
    private val popupView: View
    private var observer: KeyboardObserver? = null

    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = inflater.inflate(R.layout.keyborad_popupwindow, null, false)
        contentView = popupView

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        inputMethodMode = INPUT_METHOD_NEEDED
        parentView = activity.findViewById(android.R.id.content)


        // Zero width keeps the popup from covering the screen, while MATCH_PARENT height lets the
        // resize mode shrink it by the keyboard height.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        popupView.viewTreeObserver.addOnGlobalLayoutListener {
            if (popupView != null) {
                handleOnGlobalLayout()
            }
        }
    }

    fun start() {
        // Calls before the window token exists do nothing and need repeating later.
        if (!isShowing && parentView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        this.observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardObserver?) {
        this.observer = observer
    }

    private fun getScreenOrientation(): Int {
        return activity.resources.configuration.orientation
    }

    private fun handleOnGlobalLayout() {
        val screenHeight = popupView.height
        val parentContent = parentView.height
        // Heights are zero before the first layout, so those passes are skipped.
        if (screenHeight == 0 || parentContent == 0) {
            return
        }
        val orientation = getScreenOrientation()
        val statusHeight = parentContent - screenHeight
        // Any gap of 200 or less becomes the new baseline. Example: content 2000 and popup 2000
        // give offset 0; the popup then shrinking to 1200 gives 800, which stays above 200 and
        // keeps the baseline.
        if (!offsetInited || statusHeight <= 200) {
            offsetInited = true
            offset = statusHeight
        }
        val keyboardHeight = statusHeight - offset

        if (keyboardHeight < 0) {
            return
        }

        // Positive gaps of 200 or less are treated as noise rather than a keyboard.
        if (keyboardHeight > 0 && keyboardHeight <= 200) {
            return
        }

        // Zero means hidden. Otherwise the height is stored under the current orientation before
        // it is sent.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.keyboardPortraitHeight = keyboardHeight
            notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation)
        } else {
            this.keyboardLandscapeHeight = keyboardHeight
            notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation)
        }
    }

    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {
        observer?.onKeyboardHeightChanged(height, orientation)
    }

    companion object {
        private val TAG = KeyboardDetector::class.java.simpleName
    }

}
