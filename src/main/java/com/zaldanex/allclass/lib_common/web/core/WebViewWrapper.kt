/*
 * Pairs a presenter with a message so that loadData can later hand that message to the presenter's
 * loadMsgToView.
 */
package com.zaldanex.allclass.lib_common.web.core

import com.zaldanex.allclass.lib_common.web.interface_.IWebpendantPresenter
import com.zaldanex.allclass.lib_common.web.js.JMessage

data class WebViewWrapper(
    var iWebpendantPresenter: IWebpendantPresenter,
    var jMessage: JMessage
) {
    fun loadData() {
        iWebpendantPresenter.loadMsgToView(jMessage)
    }
}
