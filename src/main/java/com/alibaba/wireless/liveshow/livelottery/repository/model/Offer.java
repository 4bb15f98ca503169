/*
 * Plain data holder for one offer: id, image, title, prices and unit, plus an optional
 * preview-price config with background, symbol image and start time.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.model;

import androidx.annotation.Keep;

@Keep
public class Offer {
    public String id;

    public String imageUrl;

    public String title;

    public String discountPrice;

    public String price;

    public String unit;

    public String minPreviewPrice;

    public PreviewPriceConfig previewPriceConfig;

    public static class PreviewPriceConfig {
        public String backgroundPicUrl;
        public String symbolPicUrl;
        public String startTime;
    }
}
