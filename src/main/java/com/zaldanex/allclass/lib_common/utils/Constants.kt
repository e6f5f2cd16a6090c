/*
 * Integer codes for gender and for chat font sizes, from S at -1 to L_E at 2.
 */
package com.zaldanex.allclass.lib_common.utils

object Constants {

    const val GENDER_PRIVATE = 0
    const val GENDER_MALE = 1
    const val GENDER_FEMALE = 2

    const val ROOM_CHAT_FONT_SIZE_S =-1
    const val ROOM_CHAT_FONT_SIZE_M =0
    const val ROOM_CHAT_FONT_SIZE_L =1
    const val ROOM_CHAT_FONT_SIZE_L_E =2
}
