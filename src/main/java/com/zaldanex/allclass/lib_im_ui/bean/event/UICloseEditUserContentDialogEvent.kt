package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Closes the edit-profile content dialog.
 */
class UICloseEditUserContentDialogEvent
