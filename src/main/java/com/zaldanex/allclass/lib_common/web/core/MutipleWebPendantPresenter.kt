/*
 * Keeps the inherited pendant behaviour, but on createWebView it runs the parent's empty version
 * and then asks its IWebView to build views for the full plugin list.
 */
package com.zaldanex.allclass.lib_common.web.core

import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.interface_.IWebView

class MutipleWebPendantPresenter (iWebView: IWebView,from:Int = 0):SingleWebPendantPresenter(
    iWebView,
    from
){
    override fun createWebView(pluginEntityList: List<PluginEntity>) {
        super.createWebView(pluginEntityList)
        iWebView?.createWebView(pluginEntityList)
    }
}
