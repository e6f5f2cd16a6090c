/*
 * Level data nested in UserEntity.userLevel. The setters are private, so other code can only read
 * these values, while Gson fills the fields by reflection.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserLvlInfo : Serializable {

    @SerializedName("lv")
    var userLvl = 0
        private set
    @SerializedName("min_gold")
    var minGold = 0
        private set
    @SerializedName("max_gold")
    var maxGold = 0
        private set
    @SerializedName("type")
    var lvlType = 0
        private set
    /**
     * Stays null when the JSON has no add_time.
     */
    @SerializedName("add_time")
    var addTime: String? = null
        private set

}
