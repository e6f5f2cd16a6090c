/*
 * Extends ComUserEntity with an optional action, used for entries in MixRankData's user list.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.ComUserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class MixUserEntity : ComUserEntity() {
    var action: ActionEntity? = null
}
