package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_common.beans.UserEntity

data class UISetRemarkEvent(val user: UserEntity?)
