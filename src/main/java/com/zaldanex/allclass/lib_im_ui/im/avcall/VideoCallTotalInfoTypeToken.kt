package com.zaldanex.allclass.lib_im_ui.im.avcall

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo

/**
 * 用来GSON解析用的
 * */
class VideoCallTotalInfoTypeToken : TypeToken<VideoCallTotalInfo>() {
}
