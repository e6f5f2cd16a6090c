/*
 * Serializable holder for four face-recognition request strings; each Gson key equals its property
 * name, and each value defaults to empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FaceRecognitionParamsEntity : Serializable {
    @SerializedName("agreementNo")
    var agreementNo: String = ""

    @SerializedName("faceId")
    var faceId: String = ""

    @SerializedName("openApiNonce")
    var openApiNonce: String = ""

    @SerializedName("openApiSign")
    var openApiSign: String = ""
}
