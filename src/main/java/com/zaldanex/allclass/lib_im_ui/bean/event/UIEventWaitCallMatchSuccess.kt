package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * A wait-call or heartbeat match succeeded.
 */
class UIEventWaitCallMatchSuccess
