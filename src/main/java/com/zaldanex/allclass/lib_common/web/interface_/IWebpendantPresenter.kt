/*
 * Declares the presenter contract behind a web pendant: building its web view from plugins,
 * pushing messages to the page, logging out, registering message types, and filtering by message
 * type or source type.
 */
package com.zaldanex.allclass.lib_common.web.interface_

import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.js.JMessage

interface IWebpendantPresenter {

    fun createWebView(pluginEntityList: List<PluginEntity>)
    /**
     * 发送消息到H5
     */
    fun loadMsgToView(jMessage: JMessage)

    fun logout()

    fun regMsgType(viewID: String?, isReg: Boolean, data: String?)


    fun eatMsg(msgType: String): Boolean

    fun eatFrom(fromType: Int): Boolean

}
