/*
 * Holds the result of saving profile edits: a tip message and the is_receive integer flag, which
 * is 0 when absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 资料编辑保存返回实体
 */
class EditUserUpdateEntity : Serializable {

    @SerializedName("tip")
    var tip : String = ""

    @SerializedName("is_receive")
    var isReveive : Int = 0
}
