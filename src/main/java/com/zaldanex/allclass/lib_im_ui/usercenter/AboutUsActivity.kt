package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 关于我们: the app's logo, name and version, and its user agreement and privacy policy pages.
 */
class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_about_us)
        showTitleBar(true)
        setTitle(getString(R.string.about_us_title))
    }

    override fun initBaseContent() {
        super.initBaseContent()
        findViewById<ImageView>(R.id.ivAboutLogo).setImageResource(AppContext.iSkinHelper.appLogo)
        findViewById<TextView>(R.id.tvAboutAppName).text = AppContext.iSkinHelper.appName
        findViewById<TextView>(R.id.tvAboutVersion).text = "V${AppContext.versionName}"
        findViewById<View>(R.id.aboutUserAgreement).setOnClickListener {
            openWebPage(AppContext.iSkinHelper.clause)
        }
        findViewById<View>(R.id.aboutPrivacyPolicy).setOnClickListener {
            openWebPage(AppContext.iSkinHelper.privacy)
        }
    }

    private fun openWebPage(url: String) {
        if (url.isEmpty()) {
            return
        }
        AppContext.iRouteParser.parserRouteAction(this, ActionEntity().apply {
            id = ActionType.actionTypeToWebActivity
            param = WebIntent(url)
        })
    }
}
