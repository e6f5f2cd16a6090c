/*
 * Reads a RealnameAuth from the JSON string extra "intentJsonParam" and keeps only its nickName
 * and idCard. On submit it routes to the statement action with a fresh RealnameAuth holding just
 * those two values.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

import kotlinx.android.synthetic.main.content_immortal_authentication.*

/**
 *仙人认证
 */
class ImmortalAuthenticationActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_authentication)
        showTitleBar(true)
        setTitle(getString(R.string.auth_authentication_auth))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        // Both stay empty when the extra is missing or cannot be parsed, and submit still sends
        // the empty values.
        var name = ""
        var card = ""
        intent?.apply {
            val authJson = getStringExtra("intentJsonParam")
            val auth : RealnameAuth? = authJson?.let {
                try {
                    // Any parse exception gives null instead of propagating, so a malformed extra
                    // is treated like a missing one.
                    Gson().fromJson<RealnameAuth>(it, (object : TypeToken<RealnameAuth>(){}).type)
                }catch (e: Exception) {
                    null
                }
            }

            auth?.let {
                name = it.nickName!!
                card = it.idCard!!
            }
        }

        btnSubmit.setOnClickListener {
            AppContext.iRouteParser!!.parserRouteAction(this, ActionEntity().apply {
                id = ActionType.actionImmortalStatementActivity
                // A new instance is made through the accessible no-argument constructor, so no
                // other field of the parsed object is passed on.
                param = RealnameAuth::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }.apply {
                    nickName = name
                    idCard = card
                }
            })
        }
    }



}
