/*
 * Integer codes for forwarded third-party actions: share, auth, pay, or -1 for unknown.
 */
package com.zaldanex.allclass.lib_thirdparty.config

/**
 *@description :三方转发行为
 */
object ThirdPartyAction {

    const val unkown = -1
    const val share = 1
    const val auth = 2
    const val pay = 3
}
