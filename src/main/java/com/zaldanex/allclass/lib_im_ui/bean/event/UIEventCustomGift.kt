package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity

/**
 * 随机发送礼物数量
 */
data class UIEventCustomGift(
    var giftCellEntity: GiftCellEntity,
    var numChooseGift: Int,
    var toUserId: String
)
