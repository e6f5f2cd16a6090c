package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.isClearStickerItem
import com.tencent.beauty.config.StickerItemEntity

import io.reactivex.disposables.CompositeDisposable

object BeautyResDownloader {
    //key:resId  value:resId
    var downloadingIDS = hashMapOf<Int, Int>()
    private val compositeDisposable = CompositeDisposable()

    fun isDownloading(resId: Int): Boolean {
        return downloadingIDS.containsKey(resId)
    }

    /**
     * Marks the sticker as downloading; returns false (and calls back with false)
     * for the clear item or a sticker that is already downloading.
     */
    fun downloadSticker(
        sticker: StickerItemEntity,
        callback: (downloadSuccess: Boolean, sticker: StickerItemEntity) -> Unit
    ): Boolean {
        if (sticker.isClearStickerItem()) {
            callback(false, sticker)
            return false
        }

        // Only refusals call back, always with false. An accepted sticker gets no callback here.
        if (downloadingIDS.containsKey(sticker.resId)) {
            callback(false, sticker)
            return false
        }

        // The id stays marked, blocking repeat requests, until removeDownloadingItem removes it.
        downloadingIDS[sticker.resId] = sticker.resId

        return true
    }

    private fun removeDownloadingItem(sticker: StickerItemEntity) {
        if (downloadingIDS.containsKey(sticker.resId)) {
            downloadingIDS.remove(sticker.resId)
        }
    }

}
