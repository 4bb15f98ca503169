/*
 * Declares what a SKU detail screen must offer its caller. It covers the loading, error and tip
 * messages, the offer brief and spec, per-SKU tabs, cart controls, badge counts and totals.
 * Callers see only this interface, so what each method does depends on the implementing view.
 * getContext and getPageId give the caller the view's Android context and a page id.
 */
package app.sku.view;

import android.content.Context;

import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.wireless.lst.page.sku.model.Offer;

import java.math.BigDecimal;
import java.util.Map;

import rx.subjects.PublishSubject;

public interface SkuDetailView {
    void addedToCart();

    void clickToReload(String offerId);

    void disableCartMover(String msg);

    /**
     * Overload that shows a hint string alongside the message.
     */
    void disableCartMover(String msg, String hint);

    Context getContext();

    String getPageId();

    void initViews(boolean withTabs);

    void loading(String text);

    void showBrief(Offer offer);

    void showCartAdder();

    void showError(String msg);

    void showLoadResult(String msg, int code);

    /**
     * The subject passes per-SKU state changes to the view.
     */
    void showSkuTab(long offerId, int limitCount, boolean limit, String limitType, boolean partOriginalPrice, int moq, String specValueName, Map<String, Sku> skuMap, Spec spec, SkuOptState.OfferOptState optState, PublishSubject<SkuOptState.SkuItemOptState> numSubject);

    void showSpec(Spec spec);

    void showTip(String msg);

    void showWarn(String msg);

    void stopProgress();

    void updateBadgeNum(String specValueName, int num);

    /**
     * BigDecimal keeps the total an exact decimal, unlike binary floating point.
     */
    void updateTotal(BigDecimal total, int num, String unit);
}
