/*
 * Fluent builder for styled text: each add method appends to one SpannableStringBuilder and spans
 * exactly the characters it appended, while setForeColor styles text already present. build
 * returns the builder itself, so later appends also show up in a CharSequence obtained earlier.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * 分段拼接富文本：SpanUtil.create().addSection(..).addForeColorSection(..).showIn(textView)
 */
public final class SpanUtil {

    private SpanUtil() {
    }

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public static class SpanBuilder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        public SpanBuilder addSection(String text) {
            // Null text is skipped, so chains can pass optional strings without checks.
            if (text != null) {
                builder.append(text);
            }
            return this;
        }

        public SpanBuilder addForeColorSection(String text, @ColorInt int color) {
            if (text != null) {
                int start = builder.length();
                builder.append(text);
                // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from taking this
                // colour.
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpanBuilder addClickSection(String text, final ClickSpanCallback callback) {
            if (text != null) {
                int start = builder.length();
                builder.append(text);
                // Taps reach onClick only when the TextView uses a movement method such as
                // LinkMovementMethod, which showIn does not set.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onSpanClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 点击段不加下划线，颜色由 setForeColor 决定
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * 给已经加入的文本（最后一次出现处）设置颜色
         */
        public SpanBuilder setForeColor(String text, @ColorInt int color) {
            if (text != null && !text.isEmpty()) {
                // In "ab ab", colouring "ab" spans characters 3 and 4 and leaves the first copy
                // plain; text that is not present is ignored.
                int start = builder.toString().lastIndexOf(text);
                if (start >= 0) {
                    builder.setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return this;
        }

        public SpanBuilder addImage(Context context, @DrawableRes int resId) {
            int start = builder.length();
            // A single space is the placeholder the ImageSpan draws over, so each image adds one
            // character.
            builder.append(" ");
            builder.setSpan(new ImageSpan(context, resId), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return builder;
        }

        public void showIn(TextView textView) {
            if (textView != null) {
                textView.setText(builder);
            }
        }

        public interface ClickSpanCallback {
            void onSpanClick();
        }
    }
}
