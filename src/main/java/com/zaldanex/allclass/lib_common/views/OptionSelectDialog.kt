/*
 * Shows a bottom-anchored list of options configured by its Builder. onViewCreated fills
 * ll_content with OptionSelectItemView rows from builder.optionList, and onStart pins the window
 * to the bottom at full width. onDestroyView reports through dimiss whether the dialog closed
 * without a choice. isCancel carries that state from a row click to the destroy callback.
 */
package com.zaldanex.allclass.lib_common.views

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import kotlinx.android.synthetic.main.dialog_optionselect.*

class OptionSelectDialog(
    private val builder: Builder = Builder(),
    val block: ((OptionSelectDialog, OptionSelectEntity) -> Unit)? = null,
    val dimiss: ((Boolean) -> Unit)? = null
) : BaseDialogFragment() {

    // create passes the builder itself, its constructor block and its dismiss callback into the
    // dialog. optionList is read from the builder only in onViewCreated.
    class Builder(val block: ((OptionSelectDialog, OptionSelectEntity) -> Unit)? = null) {

        var heightRatio = 0.45f

        fun setHeightRatio(heightRatio: Float): Builder {
            this.heightRatio = heightRatio
            return this
        }

        var dismiss: ((Boolean) -> Unit)? = null

        fun setDismissCallback(block: ((Boolean) -> Unit)): Builder {
            this.dismiss = block
            return this
        }

        var title: String? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        var optionList: ArrayList<OptionSelectEntity>? = null
            private set

        fun setOptionList(optionList: ArrayList<OptionSelectEntity>): Builder {
            this.optionList = optionList
            return this
        }

        fun setOptionList_2(optionList: ArrayList<OptionSelectEntity>): Builder = setOptionList(optionList)

        fun create(): OptionSelectDialog {
            return OptionSelectDialog(this, block, dismiss)
        }

    }

    // Stays true unless a row was clicked after the view was created. Any other way of closing
    // leaves it true.
    var isCancel: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_optionselect, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, so the callback receives false after a row click and true
        // otherwise.
        dimiss?.invoke(isCancel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the fragment builds its Dialog, so the frameless
        // bottom_pop_dialog theme applies.
        setStyle(STYLE_NO_FRAME, R.style.bottom_pop_dialog)

    }

    override fun onStart() {
        super.onStart()
        // By onStart the Dialog window exists. A transparent background plus MATCH_PARENT width
        // lets the layout span the bottom edge.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancel = true
        view?.findViewById<LinearLayout>(R.id.ll_content)?.let {
            builder.optionList.takeIf { item -> !item.isNullOrEmpty() }?.let { list ->
                it.removeAllViews()
                list.forEach { item ->
                    val itemView = OptionSelectItemView(it.context, item)
                    itemView.setOnClickListener {
                        // This is cleared before the handlers run, so a handler that dismisses the
                        // dialog still produces a report of a selection.
                        isCancel = false
                        if (item.menuBlock != null) {
                            item.menuBlock?.invoke()
                        } else {
                            block?.invoke(this, item)
                        }
                        if (block != null || item.menuBlock != null) {
                            // The state-loss variant avoids an IllegalStateException when the
                            // click comes after the host has saved its state.
                            dismissAllowingStateLoss()
                        }
                    }
                    it.addView(itemView)
                }
            }

        }
        id_dialog_close.setOnClickListener { dismissAllowingStateLoss() }
    }
}
