/*
 * Login contract that declares one WeChat login entry point, which takes a Context.
 */
package com.zaldanex.allclass.lib_thirdparty.login

import android.content.Context

/**
 *功能：登录
 */
interface ILoginSDK {

    fun wechatLogin(context: Context)
}
