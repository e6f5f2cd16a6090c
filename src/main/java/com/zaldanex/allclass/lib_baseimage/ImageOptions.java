/*
 * Immutable per-request settings built with the nested Builder and read by ImageLoader. Each field
 * stays 0 when its setter is never called, and 0 switches that setting off: no placeholder, no
 * blur, no resize. A blur radius takes effect only when it is positive.
 */
package com.zaldanex.allclass.lib_baseimage;

import androidx.annotation.DrawableRes;

/**
 * 单次加载图片的选项：模糊半径、占位图、解码尺寸（0 表示不限制）
 */
public class ImageOptions {

    private final int blurRadius;
    private final int placeholderImage;
    private final int width;
    private final int height;

    /**
     * The builder's values are copied once, so later builder calls do not change an ImageOptions
     * that is already built.
     */
    private ImageOptions(Builder builder) {
        this.blurRadius = builder.blurRadius;
        this.placeholderImage = builder.placeholderImage;
        this.width = builder.width;
        this.height = builder.height;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getPlaceholderImage() {
        return placeholderImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private int blurRadius;
        private int placeholderImage;
        private int width;
        private int height;

        public Builder blurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder placeholderImage(@DrawableRes int placeholderImage) {
            this.placeholderImage = placeholderImage;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
