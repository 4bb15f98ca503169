package app.sku.view;

import android.content.Context;

import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.wireless.lst.page.sku.model.Offer;

import java.math.BigDecimal;
import java.util.Map;

import rx.subjects.PublishSubject;

/**
 * Callbacks a SKU detail screen offers its controller, including context and page id getters.
 */
public interface SkuDetailView {
    void addedToCart();

    void clickToReload(String str);

    void disableCartMover(String str);

    void disableCartMover(String str, String str2);

    Context getContext();

    String getPageId();

    void initViews(boolean z);

    void loading(String str);

    void showBrief(Offer offer);

    void showCartAdder();

    void showError(String str);

    void showLoadResult(String str, int i);

    /**
     * The positional arguments carry no names here, so check the caller before reordering them;
     * the subject passes per-SKU state changes to the view.
     */
    void showSkuTab(long j, int i, boolean z, String str, boolean z2, int i2, String str2, Map<String, Sku> map, Spec spec, SkuOptState.OfferOptState offerOptState, PublishSubject<SkuOptState.SkuItemOptState> publishSubject);

    void showSpec(Spec spec);

    void showTip(String str);

    void showWarn(String str);

    void stopProgress();

    void updateBadgeNum(String str, int i);

    /**
     * Shows the running total as a BigDecimal so amounts are not rounded as floating point.
     */
    void updateTotal(BigDecimal bigDecimal, int i, String str);
}
