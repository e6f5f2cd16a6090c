/*
 * Stand-in for FastShape (com.github.fastshape), which is not served here: an EditText. The shape
 * drawing the real one adds from its XML attributes is left out; the layouts set their backgrounds.
 */
package com.github.fastshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
