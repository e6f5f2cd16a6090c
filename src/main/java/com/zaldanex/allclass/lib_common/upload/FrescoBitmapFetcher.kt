/*
 * Loads images through Fresco's image pipeline and hands back Bitmaps in two ways: getBitmap wraps
 * one request in an RxJava Single that emits a copy of the decoded bitmap, and fetchBitmap reports
 * straight to a BitmapFetchedListener on the UI thread. Both call fetchDecodedImage and subscribe
 * a BaseBitmapDataSubscriber, so Fresco must be initialised before either is called. fetchBitmap
 * takes its request from the private NotificationImageRequestFactory, which on newer SDKs sizes
 * the request to the system's notification dimensions. On older SDKs, or when that lookup fails,
 * the factory falls back to an unresized request.
 */
package com.zaldanex.allclass.lib_common.upload

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.net.toUri

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.utils.exts.toPx

import io.reactivex.Single

object FrescoBitmapFetcher {

    @SuppressLint("CheckResult")
    fun getBitmap(
        url: String,
        imageOptions: ImageOptions,
        config: Bitmap.Config?
    ): Single<Bitmap> {
        // Nothing happens until the Single is subscribed, and each subscription starts a new
        // pipeline fetch.
        return Single.create { emitter ->
            if (TextUtils.isEmpty(url)) {
                // tryOnError only delivers the error while the emitter is still live, so a
                // disposed subscriber does not route it to the global RxJava error handler.
                emitter.tryOnError(IllegalArgumentException("invalid url"))
                return@create
            }
            val parsedUri = url.toUri()
            val uri = if (UriUtil.isNetworkUri(parsedUri) || UriUtil.isLocalFileUri(parsedUri)) {
                parsedUri
            } else {
                Uri.parse("file://$url")
            }
            // The decoder downsamples toward imageOptions.width × imageOptions.height.
            val imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(
                    ResizeOptions(imageOptions.width, imageOptions.height)
                ).build()
            val imagePipeline = Fresco.getImagePipeline()
            val dataSource = imagePipeline.fetchDecodedImage(
                imageRequest,
                null
            )
            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
            // the Single emits on that thread unless the caller applies observeOn.
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        emitter.tryOnError(IllegalStateException("decoded image is not a bitmap"))
                        return
                    }
                    bitmap.let {
                        // The pipeline owns the decoded bitmap only for the length of this
                        // callback, so a copy in the requested config (or the bitmap's own
                        // config when none is given) is emitted instead.
                        try {
                            emitter.onSuccess(it.copy((config ?: it.config), false))
                        } catch (e: Exception) {
                            emitter.tryOnError(e)
                        }
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    // If the data source reports no failure cause, nothing is emitted and the
                    // Single does not terminate.
                    dataSource.failureCause?.let {
                        emitter.tryOnError(it)
                    }
                }
            }, CallerThreadExecutor.getInstance())
        }
    }

    /**
     * Unlike getBitmap, the listener receives the pipeline's decoded bitmap itself, not a copy.
     */
    fun fetchBitmap(url: String, isBigPicture: Boolean, listener: BitmapFetchedListener) {
        val imageRequest = NotificationImageRequestFactory.createImageRequest(url, isBigPicture)
        val imagePipeline = Fresco.getImagePipeline()
        val dataSource = imagePipeline.fetchDecodedImage(
            imageRequest,
            null
        )
        // UiThreadImmediateExecutorService runs the callback on the main thread, at once when the
        // result already arrives there, so listeners can touch views.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A null bitmap means the decoded image was not a static bitmap, and this is
                // reported as onBitmapNotFetched rather than dropped.
                bitmap?.let { listener.onBitmapFetched(it) }
                    ?: listener.onBitmapNotFetched(IllegalStateException("decoded image is not a bitmap"))
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // As in getBitmap, a failure without a cause reaches neither listener method.
                dataSource.failureCause?.let { listener.onBitmapNotFetched(it) }
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    private object NotificationImageRequestFactory {

        fun createImageRequest(url: String, isBigPicture: Boolean): ImageRequest {
            // Sizing by notification dimensions is applied only when SDK_INT is 27 or higher; SDK
            // 26 and below get the unresized request.
            if (Build.VERSION.SDK_INT > 26) {
                return createResizedImageRequest(url, isBigPicture)
            }
            return createDefaultImageRequest(url)
        }

        private fun createDefaultImageRequest(url: String): ImageRequest {
            // The !! turns a null result from fromUri into a NullPointerException.
            return ImageRequest.fromUri(url)!!
        }

        // Sizes the request to the system's notification dimensions, read via reflection
        @RequiresApi(Build.VERSION_CODES.O)
        private fun createResizedImageRequest(url: String, isBigPicture: Boolean): ImageRequest {
            // This builder is shared by the icon path and every fallback; the big-picture success
            // path builds its own.
            val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(
                url.toUri()
            )
            val context = AppContext.getContext()
            try {
                val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                // Low-RAM devices read the _low_ram variants of each dimension.
                val isLowRam = activityManager.isLowRamDevice
                val dimenClass = Class.forName("com.android.internal.R\$dimen")
                // The fields read below are static, so this instance serves only as the receiver
                // that Field.get requires.
                val dimenInstance = dimenClass.newInstance()
                if (isBigPicture) {
                    val field = dimenClass.getField(
                        if (isLowRam) "notification_big_picture_max_width_low_ram" else "notification_big_picture_max_width"
                    )
                    // The field holds a resource id, which is converted to a pixel size below; the
                    // same id-then-pixels step is used for every dimension.
                    val dimenId = Integer.parseInt(field[dimenInstance].toString())
                    val widthPx = context.resources.getDimensionPixelSize(dimenId)
                    val field1 = dimenClass.getField(
                        if (isLowRam) "notification_big_picture_max_height_low_ram" else "notification_big_picture_max_height"
                    )
                    val dimenId1 = Integer.parseInt(field1[dimenInstance].toString())
                    val heightPx = context.resources.getDimensionPixelSize(dimenId1)
                    // Big pictures are resized to the maximum width and height together, so the
                    // image keeps within both bounds.
                    return ImageRequestBuilder.newBuilderWithSource(url.toUri())
                        .setResizeOptions(ResizeOptions(widthPx, heightPx)).build()
                }
                val field = dimenClass.getField(
                    if (isLowRam) "notification_right_icon_size_low_ram" else "notification_right_icon_size"
                )
                val dimenId = Integer.parseInt(field[dimenInstance].toString())
                val sizePx = context.resources.getDimensionPixelSize(dimenId)
                return imageRequestBuilder.setResizeOptions(
                    ResizeOptions(
                        sizePx,
                        sizePx
                    )
                )
                    .build()
            } catch (e: NoSuchFieldException) {
                // With this and the next two exception types, an icon request falls back to a
                // square of 35.toPx pixels, while a big-picture request drops through to the
                // unresized build at the end.
                if (!isBigPicture) {
                    val dimensionPx = 35.toPx
                    return imageRequestBuilder.setResizeOptions(
                        ResizeOptions(
                            dimensionPx,
                            dimensionPx
                        )
                    )
                        .build()
                }
            } catch (e: IllegalArgumentException) {
                if (!isBigPicture) {
                    val dimensionPx = 35.toPx
                    return imageRequestBuilder.setResizeOptions(
                        ResizeOptions(
                            dimensionPx,
                            dimensionPx
                        )
                    )
                        .build()
                }
            } catch (e: IllegalAccessException) {
                if (!isBigPicture) {
                    val dimensionPx = 35.toPx
                    return imageRequestBuilder.setResizeOptions(
                        ResizeOptions(
                            dimensionPx,
                            dimensionPx
                        )
                    )
                        .build()
                }
            } catch (e: Exception) {
                // Any other failure, such as the internal class not existing, is logged and also
                // ends in the unresized request.
                e.printStackTrace()
            }
            return imageRequestBuilder.build()
        }
    }
}
