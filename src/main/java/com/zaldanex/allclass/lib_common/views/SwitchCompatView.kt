/*
 * Wraps an inflated SwitchCompat with a title, an optional description and a divider, all set once
 * from XML attributes in init. The switch's checked-change callback passes 1 for on and 0 for off
 * to the listener given to setOnCheckedChangeListener. initOnOff sets the state from code and
 * raises isForceReset first, so the one change it causes is not reported; the callback clears the
 * flag after every change.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.utils.exts.show

class SwitchCompatView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var showDivide: Boolean = false
    var title: String? = null
    /**
     * 0 means no color was set, so the layout's color stays; a fully transparent color also reads
     * as 0.
     */
    var textColor: Int = 0
    var des: String? = null
    var desColor: Int = 0
    private var block: ((Int) -> Unit)? = null
    
    /**
     * true: 初始化状态
     * false: 用户点击状态
     */
    var isForceReset = false

    init {
        // Must come first: initCustomAttrs and the listener look up the inflated child views by
        // id.
        inflate(context, R.layout.view_switch_compat, this)
        initCustomAttrs(context, attrs)
        findViewById<SwitchCompat>(R.id.btnSwitchOnOff).setOnCheckedChangeListener { buttonView, isChecked ->
            if(!isForceReset){
                block?.invoke(if (isChecked) 1 else 0)
            }
            // Cleared after every change, so only the change made by initOnOff is swallowed.
            isForceReset = false
        }
    }

    private fun initCustomAttrs(context: Context?, attrs: AttributeSet?) {
        (attrs.takeIf { context != null } ?: null).also { attrs ->
            attrs?.let {
                context?.obtainStyledAttributes(attrs, R.styleable.SwitchCompatView)
                    ?.apply {
                        showDivide = getBoolean(R.styleable.SwitchCompatView_sc_showDivide, false)

                        title = getString(R.styleable.SwitchCompatView_sc_title)

                        textColor = getColor(
                            R.styleable.SwitchCompatView_sc_title_color, 0
                        )

                        des = getString(R.styleable.SwitchCompatView_sc_des)

                        desColor = getColor(
                            R.styleable.SwitchCompatView_sc_des_color, 0
                        )

                        recycle()
                    }

                findViewById<View>(R.id.divide_line).show(showDivide)

                title?.let {
                    findViewById<TextView>(R.id.tvTitle).text = it
                }
                if (textColor != 0) {
                    findViewById<TextView>(R.id.tvTitle).setTextColor(textColor)
                }

                // Hidden when the description is null or empty.
                findViewById<TextView>(R.id.tvDes).show(
                    !des.isNullOrEmpty()
                )

                des?.let {
                    findViewById<TextView>(R.id.tvDes).text = it
                }
                if (desColor != 0) {
                    findViewById<TextView>(R.id.tvDes).setTextColor(desColor)
                }
            }
        }
    }

    fun setOnCheckedChangeListener(block: (Int) -> Unit) {
        this.block = block
    }

    fun initOnOff(on: Boolean) {
        // Raised only when the state will change; a matching state fires no callback, which would
        // leave the flag set and hide the next user tap.
        isForceReset = findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked != on
        if (findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked != on) {
            findViewById<SwitchCompat>(R.id.btnSwitchOnOff).isChecked = on
        }
    }
}
