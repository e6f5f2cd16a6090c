/*
 * Lets Gson fill fields from the hyphenated header keys Cache-Control and Content-Type.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

data class UploadHeader(
    @SerializedName("Cache-Control") val cacheControl: String,
    @SerializedName("Content-Type") val contentType: String
)
