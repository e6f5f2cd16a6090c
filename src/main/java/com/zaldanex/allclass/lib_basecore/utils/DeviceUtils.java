/*
 * Screen measures: the pixel helpers delegate to DensityUtils, and getStatusBarHeightForDP
 * converts the pixel height from StatusBarUtils to dp.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;

import com.zaldanex.allclass.lib_utils.DensityUtils;

/**
 * 屏幕尺寸相关
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * 状态栏高度，单位dp
     */
    public static int getStatusBarHeightForDP(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 73 px at density 3 gives 24.33 + 0.5,
        // so 24, and 74 px gives 25.17, so 25; a missing resource gives 0.
        return (int) (StatusBarUtils.getStatusBarHeight(context) / density + 0.5f);
    }
}
