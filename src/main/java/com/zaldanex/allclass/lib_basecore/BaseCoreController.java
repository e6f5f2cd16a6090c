/*
 * Static registry that passes each permission result to every registered IBaseCoreCallback in
 * registration order.
 */
package com.zaldanex.allclass.lib_basecore;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基础库与上层模块之间的桥：BaseActivity 把权限结果转发给注册的回调
 */
public final class BaseCoreController {

    /**
     * Copy-on-write lets a callback unregister itself or others during dispatch; the loop keeps
     * iterating the snapshot it started with.
     */
    private static final List<IBaseCoreCallback> callbacks = new CopyOnWriteArrayList<>();

    private BaseCoreController() {
    }

    public static void registerCallback(IBaseCoreCallback callback) {
        // Null is ignored and an already-registered callback is not added again.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterCallback(IBaseCoreCallback callback) {
        callbacks.remove(callback);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IBaseCoreCallback callback : callbacks) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
