/*
 * Shows short toasts; a null context or empty text is ignored, and using the application context
 * keeps the toast from referencing the calling activity.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showText(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
