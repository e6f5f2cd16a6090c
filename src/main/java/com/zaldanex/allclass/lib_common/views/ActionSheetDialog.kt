/*
 * Bottom sheet dialog listing ActionMenuItem rows above a cancel button. The menu is copied at
 * construction, shown through ActionSheetAdapter, and the sheet is dismissed by cancel or by any
 * item whose action does not return false.
 */
package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.ActionMenuItem

/**
 * description :通用底部弹窗
 */
open class ActionSheetDialog(menuList: List<ActionMenuItem>) : BaseDialogFragment() {
    /**
     * Own copy of the menu, so later changes to the caller's list do not reach the sheet.
     */
    private val menuList = ArrayList<ActionMenuItem>()

    /**
     * Subclasses and the framework's restore can use this; the sheet then starts with no items.
     */
    constructor() : this(emptyList())

    /**
     * The menuList here is the constructor parameter. It must run after the property above is
     * initialised, which the order of declaration ensures.
     */
    init {
        this.menuList.addAll(menuList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_action_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.action_sheet_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Dismissal allows state loss, so it does not throw when state has already been saved.
        view.findViewById<RecyclerView>(R.id.action_sheet_list).adapter =
            ActionSheetAdapter(menuList) { dismiss ->
                if (dismiss) dismissAllowingStateLoss()
            }
        view.findViewById<TextView>(R.id.action_sheet_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Called in onStart, once the dialog window exists, to size the sheet as full width and
        // content height.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
