/*
 * Shows an image preview. Construction inflates the preview layout into this ConstraintLayout and
 * wires its back button. showImgPreview then stores the URL in path and hands it to ImageLoader
 * for the img view.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.utils.exts.show
import kotlinx.android.synthetic.main.view_img_preview.view.*
import java.io.File
import java.io.FileInputStream

class ImgPreviewView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_img_preview, this)
        // The back button passes false to the show extension on this view itself.
        iv_back.setOnClickListener {
            show(false)
        }
    }

    private var path: String? = null

    /**
     * Takes the size from FileInputStream.available() and accepts up to 1048576 bytes (1024 *
     * 1024). A missing file, or any exception while reading, counts as size 0, so it passes.
     */
    private fun fileSizeIsOk(filePath: String): Boolean {
        var size: Long
        val file = File(filePath)
        try {
            if (file.exists()) {
                val fis = FileInputStream(file)
                size = fis.use { it.available().toLong() }
            } else {
                size = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            size = 0
        }
        return size <= 1024 * 1024
    }

    fun showImgPreview(url: String) {
        this.path = url
        ImageLoader.displayImage(img, url)
    }
}
