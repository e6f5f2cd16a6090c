/*
 * Holds the images to show, the start index, a pfid and a transparent-background flag.
 */
package com.zaldanex.allclass.lib_common.beans

import java.util.ArrayList

class ImageShowIntent {
    var imagePosition = 0
    var pfid: String? = null
    var imageList: ArrayList<String>? = null
    var bgTransparent = false
}
