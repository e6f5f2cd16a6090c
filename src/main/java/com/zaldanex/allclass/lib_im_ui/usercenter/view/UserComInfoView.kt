/*
 * A compound view of badges shown beside a user: age with a gender background, level, VIP,
 * goddess, new user, immortal and good ID. Its layout comes from the skin helper, so every id
 * looked up here must exist in whichever layout the skin supplies. Each setter returns the view
 * itself so callers can chain them, usually clear() first on a reused view and then the setters
 * they need. A badge whose setter is not called keeps its last state.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UserLvlInfo
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.UIUtils

class UserComInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            // Inflation is skipped in the layout editor, so the editor preview shows an empty
            // frame.
            View.inflate(context, AppContext.iSkinHelper.userComInfoLayout, this)
        }
    }

    /**
     * Hides the six status badges but not the good-ID badge, whose background and click listener
     * stay until userIsGoodId runs again.
     */
    fun clear(): UserComInfoView {
        findViewById<TextView>(R.id.com_user_age).show(false)
        findViewById<TextView>(R.id.com_user_lvl).show(false)
        findViewById<TextView>(R.id.com_user_is_vip).show(false)
        findViewById<TextView>(R.id.com_user_is_godness).show(false)
        findViewById<TextView>(R.id.com_user_isnew_user).show(false)
        findViewById<TextView>(R.id.com_user_is_immortal).show(false)
        return this
    }

    /**
     * Gender 0 picks the male background and gender 1 the female one; any other value hides the
     * badge.
     */
    fun userGenderAge(gender: Int, age: Int): UserComInfoView {
        when(gender) {
            0 -> {
                findViewById<TextView>(R.id.com_user_age).show(true)
                findViewById<TextView>(R.id.com_user_age).setBackgroundResource(R.drawable.ic_sex_man)
            }
            1 -> {
                findViewById<TextView>(R.id.com_user_age).show(true)
                findViewById<TextView>(R.id.com_user_age).setBackgroundResource(R.drawable.ic_sex_woman)
            }
            else -> {
                findViewById<TextView>(R.id.com_user_age).show(false)
            }
        }
        // This line decides the final visibility. For example, gender 1 with age 0 keeps the
        // female background but hides the badge, while gender 0 with age 25 shows "25".
        findViewById<TextView>(R.id.com_user_age).show(age > 0 && (gender == 0 || gender == 1))
        // The text is set even while the badge is hidden, so a later reveal never shows a stale
        // age from an earlier binding.
        findViewById<TextView>(R.id.com_user_age).text = age.toString()
        return this
    }

    fun userLvl(gender: Int, userLevel: UserLvlInfo?): UserComInfoView {
        // The level badge is filled in by UIUtils.updateLvlView from the gender and the level
        // info, which may be null.
        UIUtils.updateLvlView(findViewById<TextView>(R.id.com_user_lvl), gender, userLevel)
        return this
    }

    fun userVip(isVip: Boolean): UserComInfoView {
        findViewById<TextView>(R.id.com_user_is_vip).show(isVip)
        return this
    }

    fun userFemaleGod(isFemaleGod: Boolean): UserComInfoView {
        findViewById<TextView>(R.id.com_user_is_godness).show(isFemaleGod)
        return this
    }

    fun userIsNew(userIsNew: Boolean): UserComInfoView {
        findViewById<TextView>(R.id.com_user_isnew_user).show(userIsNew)
        return this
    }

    fun userIsImmortal(userIsImmortal: Boolean): UserComInfoView {
        findViewById<TextView>(R.id.com_user_is_immortal).show(userIsImmortal)
        return this
    }

    fun userIsGoodId(isGood: Boolean, jumpUrl: String): UserComInfoView {
        // A good ID uses the light icon and any other ID the plain one; this method does not
        // change the badge's visibility.
        findViewById<TextView>(R.id.com_user_good_id).setBackgroundResource(if (isGood) R.drawable.ic_good_id_light else R.drawable.ic_good_id)
        findViewById<TextView>(R.id.com_user_good_id).setOnClickListener {
            // An empty URL makes the tap do nothing.
            if (jumpUrl.isEmpty()) {
                return@setOnClickListener
            }
            // Routing uses the current top activity, not this view's context; if there is no top
            // activity, the tap is ignored.
            AppContext.topActivity?.apply {
                val webIntent = ActionEntity().apply {
                    id = ActionType.actionTypeToWebActivity
                    param = WebIntent().apply {
                        url = jumpUrl
                    }
                }
                AppContext.iRouteParser!!.parserRouteAction(this, webIntent)
            }
        }
        return this
    }
}
