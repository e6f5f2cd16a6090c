/*
 * Callback contract that FrescoBitmapFetcher.fetchBitmap uses to report a decoded bitmap or the
 * failure cause.
 */
package com.zaldanex.allclass.lib_common.upload

import android.graphics.Bitmap

interface BitmapFetchedListener {

    fun onBitmapFetched(bitmap: Bitmap)

    fun onBitmapNotFetched(throwable: Throwable)
}
