/*
 * Progress is a var, so it can change after construction, and equality and hashing follow its
 * current value.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIProgressInfoEvent(var progress: Int)
