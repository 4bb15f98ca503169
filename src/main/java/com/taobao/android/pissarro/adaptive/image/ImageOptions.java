/*
 * Carries image-loading settings (placeholder drawable, thumbnail flag, forced load size, network
 * flag) from a chained Builder into an ImageOptions that is passed to the image loader, as
 * ImageClipActivity does. Each Builder setter changes the builder and returns it, and build()
 * copies the builder's current fields into a new ImageOptions.
 */
package com.taobao.android.pissarro.adaptive.image;

import com.taobao.android.pissarro.R;

/**
 * 图片加载参数，注意：所有配置若无特殊要求请不要修改
 */
public class ImageOptions {
    public boolean networkImage;
    public int placeholderResId;
    public boolean thumbnail;
    public OverrideSize overrideSize;

    /**
     * Copies the four builder fields once, so later builder calls don't change this object. The
     * OverrideSize is shared by reference, so changing its public fields afterwards is visible
     * here too.
     */
    public ImageOptions(Builder builder) {
        this.placeholderResId = builder.placeholderResId;
        this.thumbnail = builder.thumbnail;
        this.overrideSize = builder.overrideSize;
        this.networkImage = builder.networkImage;
    }

    public OverrideSize getOverrideSize() {
        return overrideSize;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * 是否是网络加载
     */
    public boolean isNetworkImage() {
        return networkImage;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public static class OverrideSize {
        public int height;
        public int width;

        /**
         * Takes height first and width second, the same order as Builder.override().
         */
        public OverrideSize(int height, int width) {
            this.height = height;
            this.width = width;
        }
    }

    public static class Builder {
        public boolean networkImage;
        public OverrideSize overrideSize;
        /**
         * Defaults to the library's placeholder drawable, so options built without calling
         * placeholder() still show it.
         */
        public int placeholderResId = R.drawable.pissarro_placeholder;
        public boolean thumbnail;

        /**
         * 设置为网络加载
         */
        public Builder asNetworkImage() {
            networkImage = true;
            return this;
        }

        /**
         * 标记为缩略图
         */
        public Builder asThembnail() {
            this.thumbnail = true;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * 设置加载大小
         */
        public Builder override(int height, int width) {
            // Each call replaces any earlier size with a new object. There is no range check, so
            // zero or negative values are stored as given.
            overrideSize = new OverrideSize(height, width);
            return this;
        }

        /**
         * 设置默认加载资源图
         */
        public Builder placeholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }
    }
}
