package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery

import android.view.View
import kotlin.math.abs
import kotlin.math.min

/**
 * The card in the middle at full size, its neighbours shrunk by a fifth.
 */
class Transformer : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        val scale = 1f - 0.2f * min(abs(fraction), 1f)
        item.scaleX = scale
        item.scaleY = scale
    }
}
