/*
 * Pairs a presenter with a plugin object; create() passes that object's plugins to the presenter's
 * createWebView.
 */
package com.zaldanex.allclass.lib_common.web.core

import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter
import com.zaldanex.allclass.lib_common.web.js.JPluginObject

data class PendantViewWrapper (
    var iWebpendantPresenter: IWebpendantPresenter, var jPluginObject:JPluginObject){
    fun create(){
        iWebpendantPresenter?.createWebView(jPluginObject.plugins)
    }
}
