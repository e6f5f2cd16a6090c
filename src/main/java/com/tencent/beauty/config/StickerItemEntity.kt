/*
 * Models one sticker resource that Gson fills from JSON, mapping keys such as res_url onto these
 * property names.
 */
package com.tencent.beauty.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerItemEntity:Serializable {
    /**
     * Gson uses the property name localFileDir as this field's JSON key.
     */
    var localFileDir:String? = null

    @SerializedName("res_id")
    var resId = 0

    @SerializedName("name")
    var title: String? = null

    @SerializedName("img")
    var cover: String? = null

    @SerializedName("res_url")
    var resUrl: String? = null

    @SerializedName("crc")
    var resCrc: String? = null
}
