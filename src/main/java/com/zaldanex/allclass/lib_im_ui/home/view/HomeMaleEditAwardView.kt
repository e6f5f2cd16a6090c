/*
 * Inflates the 完善男神资料 prompt: its button routes to the edit-user screen through the app router,
 * and updateData sets the reward text. Unlike the other home prompts, the close icon does not hide
 * anything itself. It calls the block passed to setClickClose, so the owner decides how to dismiss
 * the prompt.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.layout_home_edit_award_view.view.*

/**
 * 完善男神资料
 * */
class HomeMaleEditAwardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickClose: (() -> Any)? = null

    // Replaces any earlier block. Until one is set, tapping close does nothing.
    fun setClickClose(block: () -> Unit) {
        clickClose = block
    }

    init {
        inflate(context, R.layout.layout_home_edit_award_view, this)
        btnComplete.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionEditUserActivity
            // AppContext.iRouteParser must be set before the button is tapped; the !! throws
            // otherwise.
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
            }
        }
        ivCompleteInfoClose.setOnClickListener {
            clickClose?.invoke()
        }
    }

    // The text goes into tvCompleteGold unchanged.
    fun updateData(content:String){
        tvCompleteGold.text = content
    }

}
