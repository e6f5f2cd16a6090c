package com.tencent.beauty.config

import java.io.Serializable

/**
 * Field names act as the serialized keys, so keep their exact casing, such as SunShine and
 * BroilF2.
 */
class FilterItemConfigRemote : Serializable{
    var Natural : Float = 0.7f//原图
    var Fresh  : Float = 0.6f//鲜果
    var Soulmate  : Float = 0.8f//闺蜜
    var SunShine  : Float = 0.7f//阳光
    var Boyhood  : Float = 0.7f//少时
    var Egret  : Float = 0.7f//白鹭
    var Retro  : Float = 0.9f//复古
    var Stoker  : Float = 0.7f//司炉
    var Picnic  : Float = 0.8f//素描
    var Frida  : Float = 0.9f//弗里达
    var Rome  : Float = 0.7f//罗马
    var Broil  : Float = 1.0f//趣味
    var BroilF2 : Float = 1.0f//幻美
}
