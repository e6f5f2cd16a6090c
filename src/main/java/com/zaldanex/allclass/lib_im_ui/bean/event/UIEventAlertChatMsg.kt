package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

/**
 * des:appmsg中非文本消息收到后展示使用，其他msg收到后需要push到messagequeue中，可用此类
 */
class UIEventAlertChatMsg(var data: SimpleChatEntity?)
