/*
 * Draws a vertical strip of index letters and maps a touch to one of them. onDraw gives each
 * letterList entry an equal slot and highlights the slot held in choose. dispatchTouchEvent turns
 * the touch y into a slot; on entering a new slot it stores it in choose, calls the listener,
 * shows the letter in the optional TextView and redraws. Lifting the finger resets choose to -1
 * and hides the TextView.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.zaldanex.allclass.lib_common.R

class SideBar(context: Context, attr: AttributeSet? = null) : View(context, attr) {

    private var listener: ((String) -> Unit)? = null

    private var mTextDialog: TextView? = null

    fun setTextView(mTextDialog: TextView) {
        this.mTextDialog = mTextDialog
    }

    var letterList = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P",
        "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "#"
    )

    private var choose = -1
    private val paint = Paint()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        // Integer division: a 540 px view with 27 entries gives 20 px slots, so slot i has its
        // baseline at 20 * i + 20.
        val singleHeight = height / letterList.size
        for (i in letterList.indices) {
            paint.color = Color.rgb(33, 65, 98)
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.textSize = 20f
            if (i == choose) {
                paint.color = Color.parseColor("#000000")
                paint.isFakeBoldText = true
            }
            val xPos = width / 2 - paint.measureText(letterList[i]) / 2
            val yPos = singleHeight * i + singleHeight
            //获取字符串 and 画笔 and 设置X坐标 and 设置Y坐标 and 画笔
            canvas.drawText(letterList[i], xPos, yPos.toFloat(), paint)
            // Clears the highlight color and fake bold so they do not carry into the next letter;
            // each setting is reapplied at the top of the loop.
            paint.reset()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldChoose = choose
        // y 100 in a 540 px view gives 100 / 540 * 27 = 5.0, entry F; touches above or below the
        // view give indexes that the range check skips.
        val c = (y / height * letterList.size).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                background = ColorDrawable(0x00000000)
                choose = -1
                invalidate()
                if (mTextDialog != null) {
                    mTextDialog!!.visibility = INVISIBLE
                }
            }
            else -> {
                setBackgroundResource(R.drawable.sidebar_background)
                // A move within one slot reports its letter only once.
                if (oldChoose != c) {
                    if (c >= 0 && c < letterList.size) {
                        listener?.invoke(letterList[c])
                        if (mTextDialog != null) {
                            mTextDialog!!.visibility = VISIBLE
                            mTextDialog!!.text = letterList[c]
                        }
                        choose = c
                        invalidate()
                    }
                }
            }
        }
        return true
    }

    /**
     * 向外公开的方法
     *
     * @param block
     */
    fun setOnTouchingLetterChangedListener(block: (String) -> Unit) {
        this.listener = block
    }

}
