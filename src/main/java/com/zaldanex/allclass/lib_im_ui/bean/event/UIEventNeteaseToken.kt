package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * The watchman token is ready to be checked.
 */
class UIEventNeteaseToken
