/*
 * Declares the view-side contract: build a web view from plugin entities, register message types
 * per view id, and deliver messages.
 */
package com.zaldanex.allclass.lib_common.web.interface_

import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.js.JMessage

interface IWebView {
    fun createWebView(pluginEntityList: List<PluginEntity>)
    fun regMsgType(viewID: String?, isReg: Boolean, msg_type: List<String>)
    fun loadMsgToView(jMessage: JMessage)
}
