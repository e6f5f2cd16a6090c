/*
 * Sets up Fresco once, then sends every display call through one private path. The public
 * overloads turn a String, Uri or drawable id into a Uri plus an optional decode size. display
 * then either hands a request to a SimpleDraweeView's controller or, for a plain ImageView,
 * fetches a decoded Bitmap and sets it. init must run before any display call, because appContext
 * and the Fresco pipeline come from it.
 */
package com.zaldanex.allclass.lib_baseimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zaldanex.allclass.lib_baseimage.fresco.zoomable.ZoomableDraweeView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载，基于 Fresco。SimpleDraweeView 直接交给 Fresco 显示，普通 ImageView 先解码成 Bitmap 再设置。
 */
public final class ImageLoader {

    /**
     * Application context saved by init; buildRequest needs it for blur and skips blur while it is
     * null.
     */
    private static Context appContext;
    /**
     * 普通 ImageView 最后一次请求的地址
     */
    private static final Map<ImageView, Uri> lastRequests = new WeakHashMap<>();

    private ImageLoader() {
    }

    /**
     * Java 内存块、不加载 native 库、不复用 Bitmap 解码，这样在没有对应 .so 的环境里也能运行
     */
    public static void init(Context context, FrescoConfig config) {
        // The application context is kept rather than the caller's, so the static field never
        // holds on to an Activity.
        appContext = context.getApplicationContext();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(appContext)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        builder.experiment().setNativeCodeDisabled(true);
        // Decoding goes through BitmapFactory with the sample size Fresco chose for downsampling,
        // so a sample size of 4 yields a quarter of the width and height; a null result throws,
        // which fails the request instead of delivering an empty image.
        builder.setImageDecoder((encodedImage, length, qualityInfo, options) -> {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = encodedImage.getSampleSize();
            Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, decodeOptions);
            if (bitmap == null) {
                throw new IllegalStateException("undecodable image");
            }
            return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                    encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
        });
        if (config != null && !TextUtils.isEmpty(config.getLocalDir())) {
            builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(appContext)
                    .setBaseDirectoryPath(new File(config.getLocalDir()))
                    .build());
        }
        Fresco.initialize(appContext, builder.build(), null, false);
    }

    public static void displayImage(ImageView view, String url) {
        displayImage(view, url, null);
    }

    public static void displayImage(ImageView view, Uri uri) {
        display(view, uri, null, 0, 0);
    }

    /**
     * 本地图片资源
     */
    public static void displayImage(ImageView view, @DrawableRes int resId) {
        // The drawable id becomes the path of a res-scheme Uri, so it takes the same request path
        // as any other Uri.
        display(view, new Uri.Builder().scheme("res").path(String.valueOf(resId)).build(), null, 0, 0);
    }

    public static void displayImage(ImageView view, String url, ImageOptions options) {
        // A null options gives 0 for both sizes, which leaves the decode at full size.
        int width = options == null ? 0 : options.getWidth();
        int height = options == null ? 0 : options.getHeight();
        display(view, toUri(url), options, width, height);
    }

    /**
     * 按控件当前尺寸解码
     */
    public static void displayFixsizeImage(SimpleDraweeView view, String url, ImageOptions options) {
        if (view == null) {
            return;
        }
        // A positive layout width such as 200 px wins over the measured width. MATCH_PARENT and
        // WRAP_CONTENT are negative, so the measured size is used instead, and before layout that
        // is 0, which disables resizing.
        int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getWidth();
        int height = view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : view.getHeight();
        // Options override the view size only when both of their sizes are positive; a lone width
        // is ignored.
        if (options != null && options.getWidth() > 0 && options.getHeight() > 0) {
            width = options.getWidth();
            height = options.getHeight();
        }
        display(view, toUri(url), options, width, height);
    }

    public static void displayZoomableImage(ZoomableDraweeView view, String url) {
        display(view, toUri(url), null, 0, 0);
    }

    /**
     * 网络地址原样解析，本地路径转成 file:// 地址
     */
    static Uri toUri(String url) {
        // Null or empty input yields null, and display then starts no fetch for a plain ImageView.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    private static void display(ImageView view, Uri uri, ImageOptions options, int width, int height) {
        if (view == null) {
            return;
        }
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            if (options != null && options.getPlaceholderImage() != 0) {
                draweeView.getHierarchy().setPlaceholderImage(options.getPlaceholderImage());
            }
            ImageRequest request = buildRequest(uri, options, width, height);
            // Passing the old controller lets Fresco reuse it rather than build a fresh one on
            // each call.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build());
            return;
        }
        if (options != null && options.getPlaceholderImage() != 0) {
            view.setImageResource(options.getPlaceholderImage());
        }
        ImageRequest request = buildRequest(uri, options, width, height);
        // The Uri is recorded before the null check, so a null Uri still replaces the previous
        // entry, and any late result for the earlier Uri is then ignored.
        lastRequests.put(view, uri);
        if (request == null) {
            return;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // Results are delivered on the UI thread, where setImageBitmap has to run.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // 列表复用时只显示最后一次请求的图片；bitmap 在回调后会被回收，所以复制一份
                if (bitmap != null && uri.equals(lastRequests.get(view))) {
                    view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private static ImageRequest buildRequest(Uri uri, ImageOptions options, int width, int height) {
        if (uri == null) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Both sizes must be positive; for example, 300x0 sends no ResizeOptions.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (options != null && options.getBlurRadius() > 0 && appContext != null) {
            // Fresco blurs by at most 25 per pass; a larger radius takes more passes.
            int radius = options.getBlurRadius();
            // A radius of 60 gives a blur radius of 25 and (60 + 24) / 25 = 3 iterations; a radius
            // of 10 gives 10 and 1 iteration, because the integer division rounds up.
            builder.setPostprocessor(new BlurPostProcessor(Math.min(radius, 25), appContext, (radius + 24) / 25));
        }
        return builder.build();
    }
}
