/*
 * Extends JumpAble with a launch-ad cover image and a stay time in seconds, which is 3 when
 * missing.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class OpenADData: JumpAble() {
    @SerializedName("ad_cover")
    var cover:String? = null

    /**
     * 广告停留时间，单位（秒）
     */
    @SerializedName("ad_stay_time")
    var adStayTime = 3L
}
