// Stand-in for the Taobao image strategy library (com.taobao.tao.image.ImageStrategyConfig): how
// a business wants its CDN image URLs decided (size, quality, sharpen, WebP), built once and
// handed to ImageStrategyDecider.
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    public final String name;
    public final int bizId;
    public final int finalWidth;
    public final int finalHeight;
    public final TaobaoImageUrlStrategy.ImageQuality finalImageQuality;
    public final Boolean sharpen;
    public final Boolean webP;
    public final boolean forceWebPOn;
    public final boolean skipped;

    private ImageStrategyConfig(Builder builder) {
        name = builder.name;
        bizId = builder.bizId;
        finalWidth = builder.finalWidth;
        finalHeight = builder.finalHeight;
        finalImageQuality = builder.finalImageQuality;
        sharpen = builder.sharpen;
        webP = builder.webP;
        forceWebPOn = builder.forceWebPOn;
        skipped = builder.skipped;
    }

    public static Builder newBuilderWithName(String name) {
        return new Builder(name, 0);
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public static class Builder {
        private final String name;
        private final int bizId;
        private int finalWidth = -1;
        private int finalHeight = -1;
        private TaobaoImageUrlStrategy.ImageQuality finalImageQuality;
        private Boolean sharpen;
        private Boolean webP;
        private boolean forceWebPOn;
        private boolean skipped;

        Builder(String name, int bizId) {
            this.name = name;
            this.bizId = bizId;
        }

        public Builder setFinalWidth(int width) {
            finalWidth = width;
            return this;
        }

        public Builder setFinalHeight(int height) {
            finalHeight = height;
            return this;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            finalImageQuality = quality;
            return this;
        }

        public Builder enableSharpen(boolean enable) {
            sharpen = enable;
            return this;
        }

        public Builder enableWebP(boolean enable) {
            webP = enable;
            return this;
        }

        public Builder forceWebPOn(boolean force) {
            forceWebPOn = force;
            return this;
        }

        /** A skipped strategy leaves the URL as it is. */
        public Builder skip(boolean skip) {
            skipped = skip;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
