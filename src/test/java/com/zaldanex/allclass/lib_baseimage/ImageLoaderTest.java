/*
 * Robolectric tests for ImageLoader. toUri turns a local path into a file Uri, keeps an http URL
 * unchanged and gives null for an empty string. After init has run with a FrescoConfig,
 * displayImage draws a local PNG into a plain ImageView and sets a controller on a Fresco
 * SimpleDraweeView.
 */
package com.zaldanex.allclass.lib_baseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void localPathsBecomeFileUrisAndUrlsStay() {
        assertEquals(Uri.fromFile(new File("/data/a.png")), ImageLoader.toUri("/data/a.png"));
        assertEquals("http://127.0.0.1:8080/media/avatar/1.png",
                ImageLoader.toUri("http://127.0.0.1:8080/media/avatar/1.png").toString());
        assertNull(ImageLoader.toUri(""));
    }

    @Test
    public void showsALocalImageOnceFrescoIsInitialised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getCacheDir(), "fresco");
        // init must come before displayImage, and the config points Fresco's local directory into
        // the app cache.
        ImageLoader.init(app, new FrescoConfig.Builder().localDir(cache.getAbsolutePath()).build());

        // An 8 by 8 red bitmap is written as PNG so that the width of the loaded image can be
        // checked against 8.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView plain = new ImageView(app);
        ImageLoader.displayImage(plain, file.getAbsolutePath());
        // Loading finishes off the main thread, so the loop idles the main looper and sleeps 20 ms
        // between checks until a drawable appears or 10 seconds pass; on a timeout the next
        // assertion fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (plain.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(plain.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) plain.getDrawable()).getBitmap().getWidth());

        SimpleDraweeView drawee = new SimpleDraweeView(app);
        // For a drawee view the load is only set up here: a controller is attached, with options
        // asking for a 4 by 4 size.
        ImageLoader.displayImage(drawee, file.getAbsolutePath(), new ImageOptions.Builder().width(4).height(4).build());
        assertNotNull(drawee.getController());
    }
}
