/*
 * Bundles client, user and live info objects, and any of them may be null.
 */
package com.zaldanex.allclass.lib_common.beans

class WebInitEntity {
    var client : ClientEntity? = null
    var user : AuthUserEntity? = null
    var live : WebLiveInfo? = null
}
