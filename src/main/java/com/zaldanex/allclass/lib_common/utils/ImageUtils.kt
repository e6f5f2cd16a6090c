/*
 * Loads network images as Bitmaps through FrescoBitmapFetcher and finds a URI's encoded image in
 * Fresco's disk caches. getCachedImageOnDisk builds the same encoded cache key Fresco uses for a
 * plain request from the URI. It checks the main file cache first and then the small-image cache,
 * and returns the backing file or null.
 */
package com.zaldanex.allclass.lib_common.utils

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.upload.FrescoBitmapFetcher
import io.reactivex.Single
import java.io.File

object ImageUtils {
    /**
     * 将互联网URL转换为Bitmap
     * @param url  互联网URL
     * @return Single<Bitmap>
     */
    fun loadImageSync(url: String, imageOptions: ImageOptions): Single<Bitmap> {
        // RGB_565 is the default config; it uses two bytes per pixel and has no alpha channel.
        return loadImageSync(url, imageOptions, Bitmap.Config.RGB_565)
    }

    /**
     * 将互联网URL转换为Bitmap
     * @param url  互联网URL
     * @return Single<Bitmap>
     */
    fun loadImageSync(
        url: String,
        imageOptions: ImageOptions,
        config: Bitmap.Config?
    ): Single<Bitmap> {
        // The name says sync, but the result is a Single, so the bitmap is delivered only when it
        // is subscribed.
        return FrescoBitmapFetcher.getBitmap(url, imageOptions, config)
    }


    fun getCachedImageOnDisk(loadUri: Uri?): File? {
        var localFile: File? = null
        if (loadUri != null) {
            val cacheKeyFactory = DefaultCacheKeyFactory.getInstance()
            val imageRequest = ImageRequest.fromUri(loadUri)
            val cacheKey =
                cacheKeyFactory.getEncodedCacheKey(imageRequest, null)
            val imagePipelineFactory = ImagePipelineFactory.getInstance()
            try {
                // The main cache is checked first; when both caches hold the key, the main cache
                // file is returned.
                if (imagePipelineFactory.mainFileCache.hasKey(cacheKey)) {
                    val resource =
                        imagePipelineFactory.mainFileCache.getResource(cacheKey)
                    // The cast assumes file-backed cache storage; a failed cast or cache error is
                    // caught below and the method returns null.
                    val cacheFile = (resource as FileBinaryResource).file
                    localFile = cacheFile
                } else if (imagePipelineFactory.smallImageFileCache.hasKey(cacheKey)) {
                    val resource =
                        imagePipelineFactory.smallImageFileCache.getResource(cacheKey)
                    val smallImageFile = (resource as FileBinaryResource).file
                    localFile = smallImageFile
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return localFile
    }
}
