/*
 * Error or empty-state block: a vertical, horizontally centred layout inflated once, holding an
 * icon, a message and a retry text. Each setter makes the whole view visible and fills those
 * children, and getErrorLl hands the inflated container to callers.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zaldanex.allclass.lib_basecore.R;

public class ErrorUiView extends LinearLayout {

    public static final int TYPE_ERROR_WEAK_NETWORK = 1;//网络不通畅
    public static final int TYPE_ERROR_NO_NETWORK = 2;//无网络
    public static final int TYPE_ERROR_ERROR_RESPONSE = 3;//后台接口异常
    public static final int TYPE_EMPTY = 4;//无数据

    protected int errorType = 0;

    protected ImageView tipIV;
    protected TextView tipTV;
    protected TextView retryTV;
    protected LinearLayout mErrorLl;

    public ErrorUiView(Context context) {
        this(context, null);
    }

    public ErrorUiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ErrorUiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_error_ui, this, true);

        tipIV = findViewById(R.id.iv_error_tip);
        tipTV = findViewById(R.id.tv_error_tip);
        retryTV = findViewById(R.id.tv_retry_tip);
        mErrorLl = findViewById(R.id.ll_error);
    }


    /**
     * A zero icon id hides the icon and keeps its old image, and any other id sets and shows it.
     * Example: setError(msg, retry, 0) shows only the two texts.
     */
    public void setError(String errorText, String retryText, @DrawableRes int iconResid) {
        setVisibility(View.VISIBLE);
        if (iconResid != 0) {
            tipIV.setImageResource(iconResid);
        }

        tipIV.setVisibility(iconResid == 0 ? GONE : VISIBLE);

        tipTV.setText(errorText);
        retryTV.setText(retryText);
    }

    public LinearLayout getErrorLl() {
        return mErrorLl;
    }

    /**
     * Sets the icon without touching its visibility, so an icon hidden by setError with id 0 stays
     * hidden; the retry text is left as it was.
     */
    public void setNoDataViews(@DrawableRes int iconResid, String text){
        setVisibility(VISIBLE);
        tipIV.setImageResource(iconResid);
        tipTV.setText(text);
    }

}
