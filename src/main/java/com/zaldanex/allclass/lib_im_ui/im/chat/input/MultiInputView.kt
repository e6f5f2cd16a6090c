/*
 * Declares an input panel that can be popped up, dismissed and cleared, with text output interval
 * and length limits, and a Callback for text, pop, dismiss and height events.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.view.View
import androidx.fragment.app.FragmentManager

interface MultiInputView {

    companion object {
        /**
         * Returns the MultiInputViewImpl implementation.
         */
        fun new(view: View,fm: FragmentManager): MultiInputViewImpl {
            return MultiInputViewImpl(view,fm)
        }
    }


    fun setCallback(callback: Callback)

    val itemView: View

    fun popup()

    fun startSendPhoto()


    /**
     * 设置文本输出频率
     */
    fun setOutputInterval(interval: Int)

    fun setLimitMaxLength(maxLength : Int)

    fun dismiss()

    fun clear()

    interface Callback {
        fun onOutputText(content : String)

        fun onInputPop()

        fun onInputDismiss()

        fun onInputHeightChanged(height : Int)

    }
}
