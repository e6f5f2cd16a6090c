package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType
import java.util.ArrayList

/**
 *  ui list Beauty item
 *
 */
class BeautyCellEntity(
    var type: SimpleBeautyType?,
    var curValue: Float = 0.0f,
    var defaultValue: Float = 0.0f,
    var icon: Int = 0,
    var title: Int = 0,
    var rangeMin: Float = 0.0f,
    var rangeMax: Float = 1.0f,
    var cell: Int = 0,   //一级页面代表类型 美颜 美型
    var lookupKey: String? = null
) {
    //List  二级哪个要置灰色
    var parentList: ArrayList<BeautyCellEntity>? = null

    //List  一级，要置灰色的事哪个二级
    var sonList: ArrayList<BeautyCellEntity>? = null
}
