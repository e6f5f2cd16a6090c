/*
 * Connects web messages from WebMsgManger to one IWebView. Construction registers the presenter
 * with the manager, and clear() unregisters it. eatMsg and eatFrom decide whether a message type
 * or source concerns this presenter: types come from a map filled at runtime, and sources come
 * from a list fixed at construction. loadMsgToView then forwards a message to the view.
 */
package com.zaldanex.allclass.lib_common.web.core

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.GsonUtils
import com.zaldanex.allclass.lib_common.web.WebMsgManger
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.interface_.IWebView
import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter
import com.zaldanex.allclass.lib_common.web.js.JMessage

open class SingleWebPendantPresenter(iWebView: IWebView, from: Int = 0) : IWebpendantPresenter {


    /**
     * Public and mutable, so the receiving view can be swapped after construction.
     */
    var iWebView: IWebView = iWebView

    //需要拦截处理的消息列表

    private var feedMsgTypeList = HashMap<String, Int>()

    //需要处理消息来源类型

    private var fromTypes = ArrayList<Int>()

    /**
     * Source 1, the value of WebViewConfig.MSG_FROM_H5, is always accepted. A non-zero from is
     * added too, so from = 2 gives [1, 2] and from = 0 gives [1].
     */
    init {
        fromTypes.add(1)
        if (from != 0) {
            fromTypes.add(from)
        }
        WebMsgManger.regWebpendantPresenter(this)
    }


    fun clear(){
        WebMsgManger.unregWebpendantPresenter(this)
    }

    /**
     * data is a JSON array such as ["100","105"]. Null and empty entries are skipped. For each
     * remaining entry, the whole list goes to iWebView.regMsgType, so two valid types notify the
     * view twice. Any failure is swallowed, and entries handled before it stay changed.
     */
    override fun regMsgType(viewID: String?, isReg: Boolean, data: String?) {
        try {
            val typelist = GsonUtils.fromJson<MutableList<String>>(data, object :
                TypeToken<List<String>>() {}.type)
            if (!typelist.isNullOrEmpty()) {
                for (type in typelist) {
                    if (type==null) {
                        continue
                    }
                    if (type.isNullOrEmpty().not()) {
                        if (isReg) {
                            feedMsgTypeList.put(type, 0)
                        } else {
                            if (feedMsgTypeList.containsKey(type)) {
                                feedMsgTypeList.remove(type)
                            }
                        }
                        iWebView.regMsgType(viewID, isReg, typelist)
                    }
                }
            }

        } catch (ignore: Throwable) {

        }
    }

    /**
     * Never overwrites an existing key, so a type that is already registered keeps its value.
     */
    fun addFeedMsgType(type: String) {
        if (feedMsgTypeList.containsKey(type).not()) {
            feedMsgTypeList.put(type, 1)
        }
    }

    override fun loadMsgToView(jMessage: JMessage) {
        iWebView?.loadMsgToView(jMessage)
    }

    /**
     * For example, "105" passes only once it is registered, while "-1" and "-100" always pass.
     */
    override fun eatMsg(msgType: String): Boolean {
        if (msgType == WebViewConfig.MSG_TYPE_TOALLWEB || msgType == WebViewConfig.MSG_TYPE_UPDATETOKEN) {
            return true
        }
        if (feedMsgTypeList.containsKey(msgType)) {
            return true
        }
        return false
    }

    override fun eatFrom(fromType: Int): Boolean {
        val indexOf = fromTypes.indexOf(fromType)
        if (indexOf >= 0) {
            return true
        }
        return false
    }

    /**
     * Does nothing, not even the logout, unless a top activity exists and is not finishing. The !!
     * throws if iRouteParser is unset.
     */
    override fun logout() {
        AppContext.topActivity?.takeIf { it.isFinishing.not() }?.let {
            UserController.loginOut()
            AppContext.iRouteParser!!.parserRouteAction(
                it,
                ActionEntity().apply {
                    id = ActionType.actionToLogin
                })
        }

    }

    /**
     * Empty here; MutipleWebPendantPresenter overrides it to build the views.
     */
    override fun createWebView(PluginEntityList: List<PluginEntity>) {
    }
}
