package com.taobao.android.pissarro.external;

import java.io.Serializable;
import java.util.List;

/**
 * How the picture screens behave for one picking: single or multiple choice and its limit, the
 * editing tools offered, crop ratio, size of the pictures given back, camera facing, window mode,
 * definition mode (1 gives back the originals untouched) and the business code for statistics.
 */
public class Config implements Serializable {

    private final boolean multiple;
    private final int maxSelectCount;
    private final boolean enableClip;
    private final boolean enableFilter;
    private final boolean enableSticker;
    private final boolean enableGraffiti;
    private final boolean enableMosaic;
    private final boolean enablePosture;
    private final boolean supportGif;
    private final int maxStickerCount;
    private final List<String> stickerIds;
    private final AspectRatio aspectRatio;
    private final BitmapSize bitmapSize;
    private final int facing;
    private final int windowMode;
    private final int definitionMode;
    private final String bizCode;

    private Config(Builder b) {
        multiple = b.multiple;
        maxSelectCount = b.maxSelectCount;
        enableClip = b.enableClip;
        enableFilter = b.enableFilter;
        enableSticker = b.enableSticker;
        enableGraffiti = b.enableGraffiti;
        enableMosaic = b.enableMosaic;
        enablePosture = b.enablePosture;
        supportGif = b.supportGif;
        maxStickerCount = b.maxStickerCount;
        stickerIds = b.stickerIds;
        aspectRatio = b.aspectRatio;
        bitmapSize = b.bitmapSize;
        facing = b.facing;
        windowMode = b.windowMode;
        definitionMode = b.definitionMode;
        bizCode = b.bizCode;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isEnableClip() {
        return enableClip;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableSticker() {
        return enableSticker;
    }

    public boolean isEnableGraffiti() {
        return enableGraffiti;
    }

    public boolean isEnableMosaic() {
        return enableMosaic;
    }

    public boolean isEnablePosture() {
        return enablePosture;
    }

    public boolean isSupportGif() {
        return supportGif;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public List<String> getStickerIds() {
        return stickerIds;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public int getFacing() {
        return facing;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public static class Builder {
        private boolean multiple;
        private int maxSelectCount = 9;
        private boolean enableClip = true;
        private boolean enableFilter;
        private boolean enableSticker;
        private boolean enableGraffiti;
        private boolean enableMosaic;
        private boolean enablePosture;
        private boolean supportGif;
        private int maxStickerCount = 5;
        private List<String> stickerIds;
        private AspectRatio aspectRatio;
        private BitmapSize bitmapSize;
        private int facing;
        private int windowMode;
        private int definitionMode;
        private String bizCode;

        public Builder setMultiple(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setEnableClip(boolean enableClip) {
            this.enableClip = enableClip;
            return this;
        }

        public Builder setEnableFilter(boolean enableFilter) {
            this.enableFilter = enableFilter;
            return this;
        }

        public Builder setEnableSticker(boolean enableSticker) {
            this.enableSticker = enableSticker;
            return this;
        }

        public Builder setEnableGraffiti(boolean enableGraffiti) {
            this.enableGraffiti = enableGraffiti;
            return this;
        }

        public Builder setEnableMosaic(boolean enableMosaic) {
            this.enableMosaic = enableMosaic;
            return this;
        }

        public Builder setEnablePosture(boolean enablePosture) {
            this.enablePosture = enablePosture;
            return this;
        }

        public Builder setSupportGif(boolean supportGif) {
            this.supportGif = supportGif;
            return this;
        }

        public Builder setMaxStickerCount(int maxStickerCount) {
            this.maxStickerCount = maxStickerCount;
            return this;
        }

        public Builder setStickerIds(List<String> stickerIds) {
            this.stickerIds = stickerIds;
            return this;
        }

        public Builder setAspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setBitmapSize(BitmapSize bitmapSize) {
            this.bitmapSize = bitmapSize;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setWindowMode(int windowMode) {
            this.windowMode = windowMode;
            return this;
        }

        public Builder setDefinitionMode(int definitionMode) {
            this.definitionMode = definitionMode;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
