/*
 * Serializable holder of a bind status, which defaults to 1, and an optional RealnameAuth; it maps
 * no JSON keys.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import java.io.Serializable

class AuthIntentEntity : Serializable {
    var bindStatus = 1
    var realNameAuth: RealnameAuth? = null
}
