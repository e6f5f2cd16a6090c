/*
 * Album options: camera slot, crop mode and upload visibility, as integer flags.
 */
package com.zaldanex.allclass.lib_common.beans

class AlbumActionEntity {

    //控制相机位，1：显示，0：隐藏
    var camera: Int = 1
    //控制裁剪，1：使用系统裁剪，2：使用其他裁剪
    var crop: Int = 0
    //控制上传图片，1:显示，0：不显示
    var upload: Int = 1
}
