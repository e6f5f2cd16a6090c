package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Balance sent with the gift list, its "gold" object.
 */
class GiftGoldEntity : Serializable {
    //diamond balance
    var balanceDiamond: Int = 0
}
