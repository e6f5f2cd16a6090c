/*
 * Inflates a prompt that sends the user to the immortal-auth screen through the app router when
 * its button is tapped. The close icon hides the inner content, and updateData sets the displayed
 * reward text.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.layout_home_female_auth_view.view.*

class HomeFemaleAuthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var clickClose: (() -> Any)? = null

    init {
        inflate(context, R.layout.layout_home_female_auth_view, this)

        // Routing needs AppContext.iRouteParser to be set already; the !! throws if it is null.
        tvImmortalAUth.setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionType.actionImmortalAuthActivity
            context?.let { ctx ->
                AppContext.iRouteParser!!.parserRouteAction(ctx, entity)
            }
        }
        // Only viewContent is hidden, and clickClose is not invoked here.
        ivImmortalClose.setOnClickListener {
            viewContent.show(false)
        }
    }

    // The string is shown exactly as passed.
    fun updateData(content: String) {
        tvCompleteGold.text = content
    }

}
