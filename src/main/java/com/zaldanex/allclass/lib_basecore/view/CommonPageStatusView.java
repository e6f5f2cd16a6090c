/*
 * Status view that inflates one layout holding an image and a text. It switches between a static
 * picture with a message and an animated loading state. Loading plays a frame animation set as the
 * image's background, while the static state uses the image's foreground resource, so each update
 * clears the other one first. hideLoading stops the animation and resets the text to the default
 * loading string, which leaves the image blank until the next call.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zaldanex.allclass.lib_basecore.R;

/**
 * describe：状态页
 */
public class CommonPageStatusView extends FrameLayout {
    private ImageView ivImg;
    private TextView tvText;

    public CommonPageStatusView(Context context) {
        this(context, null);
    }

    public CommonPageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_abnormal, this, true);
        ivImg = findViewById(R.id.iv_img);
        tvText = findViewById(R.id.tv_text);
    }

    public void updateView(@DrawableRes int imageRes, @StringRes int textRes) {
        // Clears any loading background first; a zero id leaves the current image or text as it
        // was.
        ivImg.setBackgroundResource(0);
        if(imageRes != 0) {
            ivImg.setImageResource(imageRes);
        }
        if(textRes != 0) {
            tvText.setText(getContext().getString(textRes));
        }
    }

    /**
     * Unlike the resource overload, the text is always replaced, while a zero image id still keeps
     * the old image.
     */
    public void updateView(@DrawableRes int imageRes, String text) {
        if(imageRes != 0) {
            ivImg.setImageResource(imageRes);
        }
        ivImg.setBackgroundResource(0);
        tvText.setText(text);
    }

    public void showLoading(String text) {
        ivImg.setImageResource(0);
        ivImg.setBackgroundResource(R.drawable.ani_loading);
        // The background set just above is started by hand here; a null background skips the
        // start.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivImg.getBackground();
        if(animationDrawable != null)
            animationDrawable.start();
        if(text != null && !text.isEmpty())
            tvText.setText(text);
        else tvText.setText(R.string.page_loading);
        tvText.setVisibility(VISIBLE);
    }

    public void showEmptyTextLoading() {
        // Same animation as showLoading but with the label hidden; only showLoading makes the
        // label visible again, updateView does not.
        tvText.setVisibility(GONE);
        ivImg.setImageResource(0);
        ivImg.setBackgroundResource(R.drawable.ani_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivImg.getBackground();
        if(animationDrawable != null)
            animationDrawable.start();
    }

    public void hideLoading() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ivImg.getBackground();
        if(animationDrawable != null)
            animationDrawable.stop();
        ivImg.setImageResource(0);
        ivImg.setBackgroundResource(0);
        tvText.setText(R.string.page_loading);
    }
}
