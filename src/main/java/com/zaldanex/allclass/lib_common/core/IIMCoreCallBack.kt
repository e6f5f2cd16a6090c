/*
 * A callback contract with two no-argument hooks, one for user login and one for user logout.
 */
package com.zaldanex.allclass.lib_common.core

/**
 * IM核心用户回调
 */
interface IIMCoreCallBack {
    fun userLogout()
    fun userLogin()
}
