package com.tencent.beauty.config

import java.io.Serializable

 /**
  * Field names act as the serialized keys, so renaming one stops it matching stored or remote
  * data.
  */
 class BeautyItemConfigRemote : Serializable {
    var SKIN_SMOOTH = 0.45f  //磨皮
    var SKIN_WHITENING = 0.5f     //美白
    var RUDDY = 0.5f      // 红润
    var SHARPEN = 0.2f     //锐化
    var FACE_WIDTH = 0.25f //瘦脸
    var EYESAREA = 0.6f  //大眼
    var NASOLABIALFOLDSAREA = 0.6f //祛法令纹
    var EYEBRIGHTEN = 0.5f  //亮眼
    var TEETHWHITEN = 0.6f   //牙齿美白

    var BIG_EYE = 0.35f     //大眼 -
    var THIN_FACE = 0.25f   //瘦脸 -
    var JAW_SHAPE = 0.4f     //下颚
    var SHORTEN_FACE = 0.05f //脸型
    var CHEEKBONE_WIDTH = 0.4f    //颧骨美型
    var JAW2_WIDTH = 0.4f   //下颌美型



    /**
     * The shape adjustments below default to 0, so they have no effect unless the config sets
     * them.
     */
    var EYE_DISTANCE = 0f //眼距
    var EYE_HEIGHT = 0f  //眼高
    var EYE_TILT = 0f  //眼睛角度

    var MOUTH_SIZE = 0f  //嘴形
    var LIP_THICKNESS = 0f  //唇厚
    var NOSE_LIFT = 0f  //鼻头
    var NOSE_WIDTH = 0f  //鼻翼
    var FOREHEAD = 0f  //额头

    var NOSE_RIDGE_WIDTH = 0f  //鼻梁
    var NOSE_TIP_SIZE = 0f  //鼻尖
    var CHIN_LENGTH = 0f //下巴
    var NOSE_SIZE = 0f //腮
}
