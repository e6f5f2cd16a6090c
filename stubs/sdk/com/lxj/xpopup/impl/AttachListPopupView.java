/*
 * Stand-in for XPopup (com.lxj.xpopup), which is not served here: a list of texts shown in a
 * PopupWindow above or below the view it is attached to. A tap on an item closes the popup and
 * reports the item.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView {

    private final Context context;
    private final View atView;
    private final PopupPosition position;
    private final boolean centerHorizontal;
    private final boolean shadowBg;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;
    private PopupWindow window;

    public AttachListPopupView(Context context, View atView, PopupPosition position, boolean centerHorizontal,
                               boolean shadowBg, String[] data, int[] iconIds, OnSelectListener listener) {
        this.context = context != null ? context : atView.getContext();
        this.atView = atView;
        this.position = position;
        this.centerHorizontal = centerHorizontal;
        this.shadowBg = shadowBg;
        this.data = data != null ? data : new String[0];
        this.iconIds = iconIds;
        this.listener = listener;
    }

    public AttachListPopupView show() {
        int pad = dp(12);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        list.setBackground(bg);
        for (int i = 0; i < data.length; i++) {
            TextView item = new TextView(context);
            item.setText(data[i]);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            if (iconIds != null && i < iconIds.length && iconIds[i] != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding(pad);
            }
            int index = i;
            // A tap always closes the popup before it reports the item, whereas XPopup reports the
            // item first and closes only when its autoDismiss setting is on.
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onSelect(index, data[index]);
            });
            list.addView(item);
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // lets an outside touch close it on every API level
        window.setOutsideTouchable(true);
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = centerHorizontal ? (atView.getWidth() - list.getMeasuredWidth()) / 2 : 0;
        int y = position == PopupPosition.Top ? -(atView.getHeight() + list.getMeasuredHeight()) : 0;
        window.showAsDropDown(atView, x, y);
        if (shadowBg) dimBehind(list.getRootView());
        return this;
    }

    public void dismiss() {
        if (window != null && window.isShowing()) window.dismiss();
    }

    private void dimBehind(View popupRoot) {
        // When the popup's root view does not carry window layout params, this returns and
        // shadowBg dims nothing; XPopup draws its shadow over the screen whenever shadowBg is on.
        if (!(popupRoot.getLayoutParams() instanceof WindowManager.LayoutParams)) return;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popupRoot.getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(popupRoot, lp);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
