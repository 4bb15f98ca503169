package com.alibaba.wireless.lst.page.detail.model;

/**
 * The price description picture of the detail page, from the Orange value
 * "detail_price_description_v2": the picture's url and its width-to-height ratio (as text, e.g.
 * "2.5").
 */
public class PriceDescription {
    private String url;
    private String ratio;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
