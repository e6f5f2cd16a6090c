/*
 * Data class holding a token and a code, both non-null strings, compared by value.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIOneKeyLoginEvent(val token: String, val code: String)
