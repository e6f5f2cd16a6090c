/*
 * Integer result codes shared by callers: 0 means success, -1 means error.
 */
package com.zaldanex.allclass.lib_thirdparty.config

object Code {
    const val ok = 0
    const val error = -1
}
