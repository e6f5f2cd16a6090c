package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * 关闭充值弹框
 */
class UIEventCloseRechargeFloat {}
