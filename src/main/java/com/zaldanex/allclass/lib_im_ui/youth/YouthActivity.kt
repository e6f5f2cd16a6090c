/*
 * A screen that shows whether youth mode is on and sends the user on to change it. initBaseContent
 * reads an optional JSON extra into status. The stored youth switch state then picks which
 * description block and button label appear, and when the mode is on it resets status to 0. The
 * button wraps status in a new parameter object and routes to the switch action. It then closes
 * this screen.
 */
package com.zaldanex.allclass.lib_im_ui.youth

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity

class YouthActivity : BaseActivity() {

    /**
     * This is the value passed on to the switch screen. It stays 1 unless the extra or the stored
     * state changes it.
     */
    var status = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_youth)
        showTitleBar(true)
        setTitle(getString(R.string.youth_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        intent?.getStringExtra("intentJsonParam")?.run {
            try {
                // Malformed JSON is ignored, and status keeps its earlier value.
                val entity: TeenagerInrentEntity? = Gson().fromJson(this, object : TypeToken<TeenagerInrentEntity>(){}.type)
                entity?.apply {
                    this@YouthActivity.status = entity.status
                }
            } catch (e: Exception) {

            }
        }
        // 0: youth mode off, 1: youth mode on
        when(UserController.getYouthSwitchStatus()) {
            // A stored state other than 0 or 1 shows neither block, and the button keeps the label
            // from the layout.
            0 -> {
                findViewById<LinearLayout>(R.id.llYouthDesc).show(true)
                findViewById<Button>(R.id.btnSwitchOnOff).text = getString(R.string.youth_open_pattern)
            }
            1 -> {
                // The stored "on" state overrides any status the extra carried.
                status = 0
                findViewById<LinearLayout>(R.id.llYouthAlreadyOpen).show(true)
                findViewById<TextView>(R.id.tvDesc).show(true)
                findViewById<Button>(R.id.btnSwitchOnOff).text = getString(R.string.youth_close_pattern)
            }
        }

        findViewById<Button>(R.id.btnSwitchOnOff).setOnClickListener {
            val action = ActionType.actionYouthSwitchOnOffActivity
            val entity = ActionEntity()
            entity.id = action
            // The parameter object is built through its declared no-argument constructor, which is
            // made accessible first, so a non-public constructor still works.
            entity.param = TeenagerInrentEntity::class.java.getDeclaredConstructor().run {
                isAccessible = true
                newInstance()
            }
            (entity.param as TeenagerInrentEntity).status = status
            // iRouteParser must be set by this point, or the !! throws a NullPointerException.
            AppContext.iRouteParser!!.parserRouteAction(this@YouthActivity, entity)
            this@YouthActivity.finish()
        }
    }
}
