/*
 * Holds the app start-up settings that Gson fills from JSON. Each @SerializedName ties a server
 * key to a Kotlin property, and most property names differ from their keys. The nested UiImgBean
 * groups the image strings carried under ui_img. Both classes are Serializable, so a parsed
 * instance can be written out whole with Java serialization.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：接口初始化获取的试图相关内容
 */
class AppInitEntity : Serializable {

    /**
     * Parsing follows the annotation string, not the property name, so renaming a property is
     * harmless but editing the key changes what is read.
     */
    @SerializedName("big_img")
    var loginBgCanScroll: Int = 0

    @SerializedName("is_frame")
    var loginPrivacyDlg: Int = 0

    /**
     * Stays null when the response has no ui_img object, so readers must null-check before
     * reaching the image strings.
     */
    @SerializedName("ui_img")
    var uiImg: UiImgBean? = null

    @SerializedName("login_method")
    var oneKeyLoginMetod: Int = 0

    @SerializedName("secret_key")
    var oneKeySecretKey = ""

    @SerializedName("business_id")
    var neteaseSecretKey = ""

    @SerializedName("appid")
    var wechatAppletsAppid = ""

    @SerializedName("gh_id")
    var wechatAppletsGhId = ""

    @SerializedName("pay_path")
    var wechatAppletsPayPath = ""

    /**
     * Unlike the other integers, this defaults to 1 when login_type is absent, because Gson keeps
     * initializer values for missing keys.
     */
    @SerializedName("login_type")
    var oneKeyLoginType = 1      //一键登录类型

    @SerializedName("high_quality_name")
    var homeTabName: String = ""

    @SerializedName("beauty_key")
    var beautyKey: String = ""

    @SerializedName("faceid")
    var faceid: String = ""

    /**
     * Must stay Serializable: it is a field of the Serializable outer class, and writing an
     * AppInitEntity with a non-null uiImg would otherwise fail.
     */
    class UiImgBean : Serializable {

        @SerializedName("main_img1")
        var mainImg1: String = ""

        @SerializedName("main_img2")
        var mainImg2: String = ""

        @SerializedName("main_img3")
        var mainImg3: String = ""

        @SerializedName("bottom_img1_1")
        var bottomImg11: String = ""

        @SerializedName("bottom_img1_2")
        var bottomImg12: String = ""

        @SerializedName("bottom_img2_1")
        var bottomImg21: String = ""

        @SerializedName("bottom_img2_2")
        var bottomImg22: String = ""

        @SerializedName("bottom_img3_1")
        var bottomImg31: String = ""

        @SerializedName("bottom_img3_2")
        var bottomImg32: String = ""

        @SerializedName("bottom_img4_1")
        var bottomImg41: String = ""

        @SerializedName("bottom_img4_2")
        var bottomImg42: String = ""

        @SerializedName("msg_img1")
        var msgImg1: String = ""

        @SerializedName("msg_img2")
        var msgImg2: String = ""

        @SerializedName("msg_img3")
        var msgImg3: String = ""

        @SerializedName("msg_img4")
        var msgImg4: String = ""

        @SerializedName("hpbox_img")
        var hpBoxImg: String = ""
    }
}
