/*
 * Event object pairing an optional UpLoadEntity with a nullable url string.
 */
package com.zaldanex.allclass.lib_common.event

import com.zaldanex.allclass.lib_common.beans.UpLoadEntity

data class EventImgUpLoad(
    var uploadBean: UpLoadEntity? = null,
    val url: String?
) {

}
