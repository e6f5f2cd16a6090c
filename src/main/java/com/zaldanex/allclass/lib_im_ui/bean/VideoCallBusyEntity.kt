/*
 * Adds a line_busy string, defaulting to "1", to VideoCallBaseEntity.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class VideoCallBusyEntity : VideoCallBaseEntity(){
    @SerializedName("line_busy")
    var lineBusy:String = "1"
    
}
