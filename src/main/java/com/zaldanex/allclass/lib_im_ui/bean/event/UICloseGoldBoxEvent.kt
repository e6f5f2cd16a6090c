package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Hides the home gold box once its reward is claimed.
 */
class UICloseGoldBoxEvent
