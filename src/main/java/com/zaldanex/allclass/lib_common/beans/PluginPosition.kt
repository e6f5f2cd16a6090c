package com.zaldanex.allclass.lib_common.beans

import java.io.Serializable

/**
 * Where a web pendant sits in its parent, in dp. An edge of -1 is unset; a width or height of 0
 * or less leaves that side unsized.
 */
class PluginPosition : Serializable {
    var top: Int = -1
    var left: Int = -1
    var bottom: Int = -1
    var right: Int = -1
    var width: Int = 0
    var height: Int = 0
}
