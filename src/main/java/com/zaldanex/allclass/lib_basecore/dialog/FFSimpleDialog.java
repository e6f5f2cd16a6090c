/*
 * Two-button confirmation dialog whose setters only store values in fields; onCreate copies them
 * into the layout, and it runs once when the dialog is first shown, so values set afterwards do
 * not appear.
 */
package com.zaldanex.allclass.lib_basecore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zaldanex.allclass.lib_basecore.R;

/**
 * 标题 + 内容 + 左右两个按钮的提示框；左按钮文字为空时只显示右按钮。点按钮先关闭再回调
 */
public class FFSimpleDialog extends Dialog {

    private String title;
    private CharSequence content;
    private String leftButton;
    private String rightButton;
    private OnDialogClickListener listener;

    public FFSimpleDialog(@NonNull Context context) {
        super(context, R.style.ff_simple_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects it
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ff_simple);
        TextView titleTv = findViewById(R.id.tv_dialog_title);
        TextView contentTv = findViewById(R.id.tv_dialog_content);
        TextView leftTv = findViewById(R.id.tv_dialog_left);
        TextView rightTv = findViewById(R.id.tv_dialog_right);

        titleTv.setText(title);
        // A null or empty title hides the title view instead of leaving a blank row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentTv.setText(content);
        leftTv.setVisibility(TextUtils.isEmpty(leftButton) ? View.GONE : View.VISIBLE);
        leftTv.setText(leftButton);
        // With no right text the layout's own label stays; the right button is always shown.
        if (!TextUtils.isEmpty(rightButton)) {
            rightTv.setText(rightButton);
        }
        leftTv.setOnClickListener(v -> {
            dismiss();
            // With no listener a tap only closes the dialog.
            if (listener != null) {
                listener.OnLeftClick(this);
            }
        });
        rightTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.OnRightClick(this);
            }
        });
    }

    /**
     * This overload takes a String and only stores it; Dialog's setTitle(CharSequence) is a
     * separate method and does not fill the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(@StringRes int resId) {
        // The resource is resolved immediately with the dialog's context, not at show time.
        this.content = getContext().getString(resId);
    }

    public void setLeftButton(String text) {
        this.leftButton = text;
    }

    public void setRightButton(String text) {
        this.rightButton = text;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void OnLeftClick(Dialog dialog);

        void OnRightClick(Dialog dialog);
    }
}
