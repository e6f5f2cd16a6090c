/*
 * UserEntity that also maps the Gson "list" key to a ListBean.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

class SaveSexEntity : UserEntity() {
    @SerializedName("list")
    var sexListBean: ListBean? = null
}
