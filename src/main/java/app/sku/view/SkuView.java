/*
 * SKU view callbacks: progress start and stop, completion, tips, and showing SKU info from an
 * Offer or JSON.
 */
package app.sku.view;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.model.Offer;

public interface SkuView {
    void complete();

    void showSkuInfo(Offer offer);

    void showSkuInfo(String skuId, JSONObject skuInfo);

    void showTip(String str);

    void startProgress();

    void stopProgress();
}
