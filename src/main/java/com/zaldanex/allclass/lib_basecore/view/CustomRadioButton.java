/*
 * Radio button whose constructor clears the button drawable, so no indicator dot is drawn and only
 * the background and text show its state.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 不显示圆点的单选按钮，选中状态由背景和文字颜色体现
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
    }
}
