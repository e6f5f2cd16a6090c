package com.tencent.beauty.config

import java.io.Serializable

/**
 *  肤色预览图type
 *
 */
class SkinLookupItem(var lookupKey: String? = null, var value: Float = 0f, var use: Int = 0) : Serializable {

}
