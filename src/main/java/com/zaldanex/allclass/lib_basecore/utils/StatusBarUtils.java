/*
 * Window-level status bar helpers: immersiveForWindow lets content draw under a transparent bar,
 * setLightMode switches to dark icons, and getStatusBarHeight reads the system dimension in
 * pixels.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 透明状态栏，内容布局延伸到状态栏下
     */
    public static void immersiveForWindow(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would add its own tint, so it is cleared and the window is told to
        // draw the bar background in the colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 状态栏深色文字（浅色背景模式）
     */
    public static void setLightMode(Activity activity) {
        // The light status bar flag exists from Android M, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension cannot be found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
