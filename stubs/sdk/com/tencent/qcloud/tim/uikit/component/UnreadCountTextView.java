// Stand-in for TUIKit's UnreadCountTextView (the project's TUIKit fork is not served): an unread badge.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;

/** White text on a round badge in the kit's dot colour. */
public class UnreadCountTextView extends TextView {
    public UnreadCountTextView(Context context) {
        this(context, null);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.RECTANGLE);
        badge.setCornerRadius(1000f);
        badge.setColor(ContextCompat.getColor(context, R.color.read_dot_bg_new));
        setBackground(badge);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
