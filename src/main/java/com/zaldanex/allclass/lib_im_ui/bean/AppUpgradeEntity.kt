/*
 * Gson model of the upgrade check response; apkUrl and updateDes are nullable, so a response
 * without them leaves null rather than empty text.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppUpgradeEntity : Serializable {
    @SerializedName("version_num")
    var targetVersionCode: Int = 0//目标版本号

    @SerializedName("url")
    var apkUrl: String? = null//下载地址

    @SerializedName("content")
    var updateDes: String? = null//版本描述

    @SerializedName("is_upgrade")
    var isUpgrade: Int = 0//0不升级，1升级

    @SerializedName("type")
    var showClose: Int = 0// 1不显示关闭，0显示关闭，2=活动

    /**
     * Stays 1 when the key is absent.
     */
    @SerializedName("app_down")
    var appDown: Int = 1 //1=升级，2=下载,url:下载地址
}
