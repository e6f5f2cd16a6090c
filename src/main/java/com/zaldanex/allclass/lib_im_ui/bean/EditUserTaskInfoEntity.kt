/*
 * Describes a profile-editing task with its status, id and description.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 资料任务
 */
class EditUserTaskInfoEntity : Serializable {

    /**
     * Reads the key spelled "tstaus"; any other spelling leaves taskStatus at 0.
     */
    @SerializedName("tstaus")
    var taskStatus : Int = 0

    @SerializedName("tid")
    var tid : Int = 0

    @SerializedName("tdesc")
    var taskDesc : String = ""
}
