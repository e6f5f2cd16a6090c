/*
 * Fills the ll_content container in the content view with one OptionSelectItemView per entry of
 * optionList. A click runs the entry's own menuBlock, or else the shared block, and the popup
 * closes whenever either handler exists. An optional id_dialog_close view also dismisses it.
 */
package com.zaldanex.allclass.lib_common.views

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity

class OptionPopupWindow(
    mContentView: View, var optionList: ArrayList<OptionSelectEntity>,
    @ColorInt backgroundColor: Int = ContextCompat.getColor(
        mContentView.context,
        R.color.transparent
    ), val block: ((OptionSelectEntity) -> Unit)? = null
) : BasePopupWindow(mContentView, backgroundColor) {

    init {
        mContentView.findViewById<ViewGroup>(R.id.ll_content)?.let {
            // An empty list skips removeAllViews, so any children the layout already placed in
            // ll_content stay.
            optionList.takeIf { item -> item.isNotEmpty() }?.let { list ->
                it.removeAllViews()
                list.forEach { item ->
                    val itemView = OptionSelectItemView(it.context, item)
                    itemView.setOnClickListener {
                        if (item.menuBlock != null) {
                            item.menuBlock?.invoke()
                        } else {
                            block?.invoke(item)
                        }
                        // If neither menuBlock nor block is set, the click does nothing and the
                        // popup stays open.
                        if (block != null || item.menuBlock != null) {
                            dismiss()
                        }
                    }
                    it.addView(itemView)
                }
            }


        }
        mContentView.findViewById<View>(R.id.id_dialog_close)?.setOnClickListener { dismiss() }
    }
}
