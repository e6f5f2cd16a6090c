package com.zaldanex.allclass.lib_common.zbar.lib;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Camera access for the QR scanner page (ScannerCodeActivity).
 * <p>
 * Stand-in: the camera is a device and no scanning library is part of the build, so no camera is
 * opened and no preview is drawn. openDriver only keeps the preview surface, and
 * getCameraResolution stays null, so the page runs with an empty preview.
 */
public final class CameraManager {

    private static CameraManager instance;

    private Context context;

    private SurfaceHolder surfaceHolder;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Keeps the application context, so the page is not held after it is gone.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @throws IOException when init has not been called
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (context == null) {
            throw new IOException("CameraManager.init was not called");
        }
        surfaceHolder = holder;
    }

    public void closeDriver() {
        surfaceHolder = null;
    }

    /**
     * Preview size in camera orientation (x the long side), or null while no camera is open.
     */
    public Point getCameraResolution() {
        return null;
    }
}
