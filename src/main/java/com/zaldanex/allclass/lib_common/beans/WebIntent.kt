/*
 * Describes a web page to open: its page or URL, the height ratio, title visibility and background
 * colour. The constructors set only the URL, the ratio and the colour, so every other field keeps
 * its default.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WebIntent :Serializable{
    var page: String? = null
    var url: String? = null
    //webview 高度比例
    @SerializedName("height_ratio")
    var heightRatio = 0.75f
    //是否显示标题
    var showTitle = true
    //背景色
    @SerializedName("bg_cr")
    var backgroundcolor :String = "#00000000"

    var jsTitleBarValue = -1

    constructor()
    constructor(url: String?) {
        this.url = url
    }

    constructor(url: String?, heightRatio: Float) {
        this.url = url
        this.heightRatio = heightRatio
    }

    /**
     * The default "#00000000" is fully transparent in #AARRGGBB form.
     */
    constructor(url: String?, heightRatio: Float, backgroundColor: String) {
        this.url = url
        this.heightRatio = heightRatio
        this.backgroundcolor = backgroundColor
    }

}
