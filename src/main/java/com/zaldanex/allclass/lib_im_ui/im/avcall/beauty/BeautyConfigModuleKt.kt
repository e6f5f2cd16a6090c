/*
 * A null sticker, or one without cover, resource URL and resId, counts as the clear-sticker
 * choice.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import com.tencent.beauty.config.StickerItemEntity

fun StickerItemEntity?.isClearStickerItem(): Boolean {
    return if (this == null) {
        true
    } else {
        this.cover.isNullOrEmpty() && this.resUrl.isNullOrEmpty() && this.resId == 0
    }
}
