/*
 * Drives a scan result list. A scanned barcode adds a not-found header and a loading tip, pushes
 * the list to the host, then asks RecommendLoader for offers; the loader's callbacks drop the tip
 * and append any results. The same offers list is handed to the host on every update. setTracking
 * must run before addBarcodeItem for the tracking values to reach the loader.
 */
package barcode.result;

import com.alibaba.fastjson.JSONObject;

import app.adapter.items.BaseListItem;
import app.recommend.offer.OffersCallback;
import app.recommend.offer.RecommendLoader;

import java.util.LinkedList;
import java.util.List;

public class ScanResultPresenter implements ScanResultView, OffersCallback {
    public ResultListHost view;
    public List<BaseListItem> offers = new LinkedList<>();
    public RecommendTipItem loadingTip = new RecommendTipItem();
    public String trackPageName;
    public String trackParam;

    public ScanResultPresenter(ResultListHost view) {
        this.view = view;
    }

    @Override
    public void setTracking(String pageName, String param) {
        this.trackPageName = pageName;
        this.trackParam = param;
    }

    @Override
    public void destroy() {
        RecommendLoader.release(this);
    }

    @Override
    public void onOffersLoaded(List items, boolean fromCache) {
        // remove relies on RecommendTipItem's identity equals to drop only this presenter's tip.
        offers.remove(loadingTip);
        offers.addAll(items);
        view.updateAllItmes(offers);
    }

    @Override
    public void onOffersLoadedFailed(Throwable error) {
        offers.remove(loadingTip);
        view.updateAllItmes(offers);
    }

    @Override
    public void addBarcodeItem(String barcode, boolean isLatest) {
        offers.add(new EmptyResultItem(view, barcode, isLatest));
        //喜欢页面要加
        offers.add(loadingTip);
        view.updateAllItmes(offers);
        // The barcode goes to the loader as extra params, e.g. {"barcode":"6901234567890"}.
        JSONObject json = new JSONObject();
        json.put("barcode", barcode);
        RecommendLoader recommendLoader = RecommendLoader.forCallback(this);
        recommendLoader.setScene("LST_SCAN_BUY");
        recommendLoader.setBizTag(trackPageName);
        recommendLoader.setChannel(trackParam);
        recommendLoader.setExtraParams(json.toJSONString());
        recommendLoader.loadOffers(false);
    }
}
