/*
 * Reports an accost request's result: success, or failure with a message.
 */
package com.zaldanex.allclass.lib_im_ui.interfaces

/**
 * 立即搭讪
 */
interface IAccostCallback {
    /**
     * 立即搭讪
     */
    fun onSuccess()

    fun onFailure(msg: String)
}
