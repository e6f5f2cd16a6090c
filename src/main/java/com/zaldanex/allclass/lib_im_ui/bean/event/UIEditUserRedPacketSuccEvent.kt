package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Edit-profile red packet received.
 */
class UIEditUserRedPacketSuccEvent
