// Stand-in for TUIKit's PopWindowUtil (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {
    private PopWindowUtil() {
    }

    /**
     * Shows contentView in a popup at (x, y) of anchor's parent (the callers pass the row's own x
     * and y in its list). It closes on a touch outside it.
     */
    public static PopupWindow popupWindow(View contentView, View anchor, int x, int y) {
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        int[] origin = new int[2];
        View parent = anchor.getParent() instanceof View ? (View) anchor.getParent() : anchor;
        parent.getLocationInWindow(origin);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, origin[0] + x, origin[1] + y);
        return window;
    }
}
