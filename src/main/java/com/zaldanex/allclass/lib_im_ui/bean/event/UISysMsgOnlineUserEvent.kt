package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgOnlineEntity

data class UISysMsgOnlineUserEvent(var data: IMSysMsgOnlineEntity)
