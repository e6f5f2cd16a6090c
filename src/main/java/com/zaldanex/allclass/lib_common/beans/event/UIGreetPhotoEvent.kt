/*
 * Data class with one image URL string; equality and hashing compare only that URL.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIGreetPhotoEvent(val imgUrl: String)
