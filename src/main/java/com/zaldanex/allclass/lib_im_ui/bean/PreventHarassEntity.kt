/*
 * Holds the anti-harassment switch value as one serializable integer.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Anti-harassment switch, 1 = on.
 */
class PreventHarassEntity : Serializable {
    var preventHarassStatus: Int = 0
}
