package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType
import java.io.Serializable

/**
 *  cached Beauty type and value
 *
 */
class BeautyCacheItem(var type: SimpleBeautyType, var value: Float) : Serializable {

}
