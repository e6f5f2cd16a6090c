/*
 * Callback for taps on a video item, giving its position and data.
 */
package com.zaldanex.allclass.lib_im_ui.home

import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity

interface IMomentAction {
    fun onClickVideoItem(pos: Int, data: MixMomentEntity)
}
