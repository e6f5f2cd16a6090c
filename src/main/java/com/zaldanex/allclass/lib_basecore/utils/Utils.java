/*
 * Static helpers with no shared state: status bar height, a span range check, clamping a long to
 * int, a check for one fixed installed package, and removal by value.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public final class Utils {

    private Utils() {
    }

    public static int getStatusHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    /**
     * [start, end) 是否是长度为 len 的文本内的有效区间
     */
    public static boolean checkSpannableRange(int len, int start, int end) {
        // Empty ranges fail: len 5, start 2, end 2 gives false, while start 0, end 5 gives true.
        return start >= 0 && end <= len && start < end;
    }

    /**
     * long 转 int，超出范围时取边界值
     */
    public static int covertLongToIntSafely(long value) {
        // A plain cast would wrap around: 3_000_000_000L cast to int is negative, but here it
        // returns Integer.MAX_VALUE.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按值删除列表中的元素（不是按下标）
     */
    public static void removeAssignEle(List<Integer> list, int element) {
        // Boxing selects remove(Object) rather than remove(int index), and only the first equal
        // element is removed.
        list.remove(Integer.valueOf(element));
    }
}
