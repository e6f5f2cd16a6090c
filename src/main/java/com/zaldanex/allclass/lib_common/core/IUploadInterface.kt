/*
 * A contract to upload an image from a path, with an optional UpLoadEntity that defaults to null.
 */
package com.zaldanex.allclass.lib_common.core

import com.zaldanex.allclass.lib_common.beans.UpLoadEntity

/**
 * 上传图片
 */
interface IUploadInterface {
    fun uploadImage(
        path: String,
        uploadBean: UpLoadEntity? = null
    )
}
