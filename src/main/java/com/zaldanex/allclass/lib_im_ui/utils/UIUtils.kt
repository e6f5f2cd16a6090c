/*
 * Sets up a level badge TextView. The badge is shown only when a level above zero is given. Its
 * background is chosen by level type and gender, and its text is the level number.
 */
package com.zaldanex.allclass.lib_im_ui.utils

import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UserLvlInfo
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R

object UIUtils {

    fun updateLvlView(view: TextView?, gender: Int, userLevel: UserLvlInfo? = null) {
        // With a null userLevel the check is false, so the view is hidden and nothing else
        // changes. A level of 0 hides the view but still sets its background and text.
        view?.show(userLevel?.let { it.userLvl > 0 } == true)
        userLevel?.let {
            when (it.lvlType) {
                // For men, types 1 to 3 read entries 0 to 2 of the skin helper's icon list. Any
                // other type, including 0, uses the fixed type-4 drawables.
                1 -> view?.setBackgroundResource(if (UserController.isMan(gender)) AppContext.iSkinHelper.lvIcon[0] else R.drawable.ic_woman_lvl_1)
                2 -> view?.setBackgroundResource(if (UserController.isMan(gender)) AppContext.iSkinHelper.lvIcon[1] else R.drawable.ic_woman_lvl_2)
                3 -> view?.setBackgroundResource(if (UserController.isMan(gender)) AppContext.iSkinHelper.lvIcon[2] else R.drawable.ic_woman_lvl_3)
                else -> view?.setBackgroundResource(if (UserController.isMan(gender)) R.drawable.ic_man_lvl_4 else R.drawable.ic_woman_lvl_4)
            }
            view?.text = "${it.userLvl}"
        }
    }
}
