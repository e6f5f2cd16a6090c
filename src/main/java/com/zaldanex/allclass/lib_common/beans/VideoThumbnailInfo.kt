/*
 * Groups a video URL, its thumbnail bitmap and a target ImageView; the empty constructor leaves
 * all three null.
 */
package com.zaldanex.allclass.lib_common.beans

import android.graphics.Bitmap
import android.widget.ImageView

class VideoThumbnailInfo(){
    constructor(url:String,videoThumbnail: Bitmap,image:ImageView):this(){
        this.url = url
        this.bitmap = videoThumbnail
        this.image = image
    }
    var url:String? = null
    var bitmap:Bitmap? = null
    var image:ImageView? = null
}
