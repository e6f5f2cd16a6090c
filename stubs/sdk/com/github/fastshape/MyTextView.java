/*
 * Stand-in for FastShape (com.github.fastshape), which is not served here: a TextView. The shape
 * drawing the real one adds from its XML attributes is left out; the layouts set their backgrounds.
 */
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
