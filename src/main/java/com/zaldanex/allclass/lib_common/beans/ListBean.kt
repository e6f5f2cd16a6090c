/*
 * Serializable item whose sex code arrives as text under "sex" and is read as an Int through
 * gender.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.utils.exts.toIntSafely

import java.io.Serializable

class ListBean : Serializable {
    /**
     * 1=男 2=女
     */
    @SerializedName("sex")
    var sexValue = ""

    var gender: Int = 2
        get() {
            // Empty or whitespace-only sexValue gives 2. Other text, such as "1", goes through
            // toIntSafely.
            return if (!sexValue.isNullOrEmpty() && sexValue.trim().isNotEmpty() ) {
                toIntSafely(sexValue)
            } else 2
        }
        set(value) {
            field = value
        }
}
