/*
 * Data class with one status string; instances with equal statuses are equal and hash alike.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIFaceRecognitionEvent(val status: String)
