/*
 * Holds a reverse-geocoding reply for given coordinates: a status string and a ResultBean result.
 */
package com.zaldanex.allclass.lib_common.beans

/**
 * @Description 百度根据经纬度反获取地理位置对应实体类data
 */
class LocationBaiduData {
    var status: String? = null
    var result: ResultBean? = null
}
