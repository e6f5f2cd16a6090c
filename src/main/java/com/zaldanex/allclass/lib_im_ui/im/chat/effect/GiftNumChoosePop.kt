/*
 * Shows a popup of gift quantities as radio buttons. Tapping one passes its number to block and
 * dismisses the popup. The constructor builds the window first and then fills the RadioGroup. Both
 * show methods measure the content before positioning it against the anchor view.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import com.zaldanex.allclass.lib_im_ui.R

class GiftNumChoosePop(context: Context, numList: IntArray, curText: String, private val block: ((Int) -> Unit)) : PopupWindow() {

    private var rootView: View? = null
    private var rg: RadioGroup? = null

    init {
        // Must come first, because initGiftNumListView adds buttons to rg, which this sets.
        initPopView(context)
        initGiftNumListView(context, numList, curText)
    }

    private fun initGiftNumListView(context: Context, numList: IntArray?, curText: String) {
        if (numList != null && numList.isNotEmpty()) {
            for (i in numList) {
                val rb = getRadioButton(context)
                rb.text = context.resources.getString(R.string.gift_send_unit, i)
                rb.tag = i
                // Preselects the button whose formatted label equals curText, so curText must use
                // the same gift_send_unit format.
                rb.isChecked = rb.text == curText
                // The view ID is the number itself, so repeated numbers give buttons with the same
                // ID.
                rb.id = i
                rb.setOnClickListener {
                    block(i)
                    dismiss()
                }
                rg?.addView(rb)
            }
        }
    }

    private fun initPopView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.pop_gift_num_choose, null)
        rg = rootView?.findViewById(R.id.rg)
        contentView = rootView
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = false
        // Not focusable, but a touch outside dismisses it; the transparent background keeps only
        // the content visible.
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    private fun getRadioButton(context: Context): RadioButton {
        val rb = RadioButton(context)
        rb.setButtonDrawable(null)
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        rb.setTextColor(ContextCompat.getColor(context, R.color.cl_ffffff))
        rb.setBackgroundResource(R.drawable.voice_gift_general_selector_bg)
        rb.gravity = Gravity.CENTER
        val rp = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 22.toPx)
        rp.topMargin = 5.toPx
        rb.layoutParams = rp
        rb.minWidth = 70.toPx
        return rb
    }

    fun show(parent: View, gravity: Int) {
        if (isShowing) dismiss()

        val count = rg?.childCount ?: 0
        if (count > 0) {

            // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size
            // before the window is shown.
            rootView?.measure(0, 0)
            val measuredHeight = rootView?.measuredHeight ?: 0
            val measuredWidth = rootView?.measuredWidth ?: 0
            val margin = 5.toPx
            if (gravity == Gravity.RIGHT) {
                // The offsets are relative to the anchor's bottom-left. With a 40px anchor, a
                // 200px popup and a 5px margin, yoff = -245, which puts the popup's bottom 5px
                // above the anchor's top. The RIGHT branch also shifts it left by its own width.
                showAsDropDown(parent, -measuredWidth, -(measuredHeight + margin + parent.height), gravity)
            } else {
                showAsDropDown(parent, 0, -(parent.height + measuredHeight + margin), gravity)
            }
        }
    }

    fun showRightBottom(parent: View) {
        if (isShowing) dismiss()

        val count = rg?.childCount
        // Returns only when rg exists and has no buttons.
        if (count != null && count <= 0) return
        rootView!!.measure(0, 0)
        val measuredHeight = rootView!!.measuredHeight
        showAsDropDown(parent, 5.toPx, -measuredHeight, Gravity.RIGHT)
    }
}
