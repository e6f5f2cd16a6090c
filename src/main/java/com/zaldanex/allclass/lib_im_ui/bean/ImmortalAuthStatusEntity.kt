package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Immortal auth status. 0 shows the auth reminder on the Mine page.
 */
class ImmortalAuthStatusEntity : Serializable {
    var immortalAuthStatus: Int = 0
}
