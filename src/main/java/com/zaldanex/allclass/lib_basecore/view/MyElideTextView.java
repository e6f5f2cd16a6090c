/*
 * Text view set in its constructor to one line, with text cut off by an ellipsis at the end. Later
 * setSingleLine or setEllipsize calls can still change this.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行显示，超长时末尾省略
 */
public class MyElideTextView extends AppCompatTextView {

    public MyElideTextView(Context context) {
        this(context, null);
    }

    public MyElideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
