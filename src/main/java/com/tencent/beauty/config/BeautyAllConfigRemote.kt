package com.tencent.beauty.config

import java.io.Serializable

open class BeautyAllConfigRemote : Serializable {
    var whitening_style = 2          //1为老版美白 2 ： 为新版
    var ruddy_style = 1         //1为老版 2 ： 为新版红润皮曲线
    // Deserialization may leave these null, so the getters fall back to defaults
    var beauty = BeautyItemConfigRemote()
        get() = field ?: BeautyItemConfigRemote()
    /**
     * When null, each read returns a new default object, so edits to it are not kept.
     */
    var fliter = FilterItemConfigRemote()
        get() = field ?: FilterItemConfigRemote()

}
