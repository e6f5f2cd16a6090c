package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.widget.ImageView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The image loader PictureSelector draws its grids and previews with: the app's Fresco-based
 * ImageLoader, which takes network urls, file paths and content uris alike.
 */
object GlideEngineUtil {

    private val imageEngine: ImageEngine by lazy {
        object : ImageEngine {
            override fun loadImage(context: Context, url: String, imageView: ImageView) {
                ImageLoader.displayImage(imageView, url)
            }

            /**
             * Long images are shown in imageView as well; the loading hint ends at once, as the
             * image arrives on its own.
             */
            override fun loadImage(
                context: Context,
                url: String,
                imageView: ImageView,
                longImageView: SubsamplingScaleImageView?,
                callback: OnImageCompleteCallback?
            ) {
                ImageLoader.displayImage(imageView, url)
                callback?.onHideLoading()
            }

            override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
                ImageLoader.displayImage(imageView, url, thumbnailOptions(context))
            }

            override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
                ImageLoader.displayImage(imageView, url, thumbnailOptions(context))
            }
        }
    }

    /**
     * Grid and folder pictures are decoded at a quarter of the screen width (the picker's columns).
     */
    private fun thumbnailOptions(context: Context): ImageOptions {
        val size = context.resources.displayMetrics.widthPixels / 4
        return ImageOptions.Builder().width(size).height(size).build()
    }

    fun createGlideEngine(): ImageEngine = imageEngine
}
