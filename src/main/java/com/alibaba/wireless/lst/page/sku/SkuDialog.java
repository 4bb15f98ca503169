package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.sku.model.Offer;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import app.feedback.ToastUtils2;
import app.sku.view.SkuDetailView;
import app.sku.view.SkuDialogPresenter;
import app.sku.view.SkuTabView;
import rx.subjects.PublishSubject;

/**
 * The native SKU picker (router://lst_page_native_cargo, opened by MiniCargoActivity with the offer it loaded as
 * "offerInfo", or only its "OFFER_ID"): a row per SKU with its count picker, one tab per value of the first spec
 * when the offer has two, the total, and the button that adds the chosen counts to the cart.
 */
public class SkuDialog extends Activity implements SkuDetailView {

    public SkuDialogPresenter presenter;
    public TextView titleView, priceView, messageView, totalView, confirmView;
    public ViewGroup tabsView, contentView;
    public final Map<String, SkuTabView> tabs = new LinkedHashMap<>();
    public final Map<String, TextView> tabLabels = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_sku_dialog);
        titleView = (TextView) findViewById(R.id.p_sku_dialog_title);
        priceView = (TextView) findViewById(R.id.p_sku_dialog_price);
        messageView = (TextView) findViewById(R.id.p_sku_dialog_message);
        totalView = (TextView) findViewById(R.id.p_sku_dialog_total);
        confirmView = (TextView) findViewById(R.id.p_sku_dialog_confirm);
        tabsView = (ViewGroup) findViewById(R.id.p_sku_dialog_tabs);
        contentView = (ViewGroup) findViewById(R.id.p_sku_dialog_content);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addToCart(false);
            }
        });

        presenter = new SkuDialogPresenter();
        presenter.setCartView(this);
        presenter.setScene(getIntent().getStringExtra("SourceScene"));
        presenter.setBizParam(getIntent().getStringExtra("taskCode"));
        String offerInfo = getIntent().getStringExtra("offerInfo");
        if (TextUtils.isEmpty(offerInfo)) {
            presenter.loadSku(getIntent().getStringExtra("OFFER_ID"));
        } else {
            presenter.setOffer(JSON.parseObject(offerInfo, Offer.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void addedToCart() {
        finish();
    }

    @Override
    public void clickToReload(final String offerId) {
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageView.setOnClickListener(null);
                presenter.loadSku(offerId);
            }
        });
    }

    @Override
    public void disableCartMover(String msg) {
        confirmView.setEnabled(false);
        confirmView.setBackgroundColor(0xFFCCCCCC);
        confirmView.setText(msg);
    }

    @Override
    public void disableCartMover(String msg, String hint) {
        disableCartMover(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageId() {
        return getIntent().getStringExtra("pageId");
    }

    @Override
    public void initViews(boolean withTabs) {
        tabs.clear();
        tabLabels.clear();
        tabsView.removeAllViews();
        contentView.removeAllViews();
        tabsView.setVisibility(withTabs ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loading(String text) {
        showLoadResult(text, 0);
    }

    @Override
    public void showBrief(Offer offer) {
        titleView.setText(offer.offerTitle);
        priceView.setText(TextUtils.isEmpty(offer.minPrice) ? "" : "¥" + offer.minPrice);
    }

    @Override
    public void showCartAdder() {
        confirmView.setEnabled(true);
        confirmView.setBackgroundColor(0xFFFF5000);
        confirmView.setText(R.string.add_to_cart);
    }

    @Override
    public void showError(String msg) {
        showTip(msg);
    }

    @Override
    public void showLoadResult(String msg, int code) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
    }

    /**
     * One tab of rows: with a spec value name, the rows of the skus under that value of the first spec (its label
     * shows it); without one, the offer's only tab.
     */
    @Override
    public void showSkuTab(long offerId, int limitCount, boolean limit, String limitType, boolean partOriginalPrice,
                           int moq, String specValueName, Map<String, Sku> skuMap, Spec spec,
                           SkuOptState.OfferOptState optState, PublishSubject<SkuOptState.SkuItemOptState> numSubject) {
        SkuTabView tab = SkuTabView.create(offerId, limitType, moq, limitCount, limit, partOriginalPrice,
                specValueName, optState, skuMap, spec, numSubject);
        tabs.put(String.valueOf(specValueName), tab);
        if (specValueName != null) {
            final String key = specValueName;
            TextView label = new TextView(this);
            label.setPadding(24, 16, 24, 16);
            label.setText(specValueName);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(key);
                }
            });
            tabsView.addView(label);
            tabLabels.put(specValueName, label);
        }
        if (tabs.size() == 1) {
            selectTab(String.valueOf(specValueName));
        }
    }

    public final void selectTab(String key) {
        contentView.removeAllViews();
        contentView.addView(tabs.get(key).getView(this));
        for (Map.Entry<String, TextView> label : tabLabels.entrySet()) {
            label.getValue().setTextColor(label.getKey().equals(key) ? 0xFFFF5000 : 0xFF333333);
        }
    }

    @Override
    public void showSpec(Spec spec) {
        tabsView.setVisibility(spec == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTip(String msg) {
        ToastUtils2.makeToast(this, msg);
    }

    @Override
    public void showWarn(String msg) {
        showTip(msg);
    }

    @Override
    public void stopProgress() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void updateBadgeNum(String specValueName, int num) {
        TextView label = tabLabels.get(specValueName);
        if (label != null) {
            label.setText(num > 0 ? specValueName + "(" + num + ")" : specValueName);
        }
    }

    @Override
    public void updateTotal(BigDecimal total, int num, String unit) {
        totalView.setText(getString(R.string.sku_dialog_total, num, unit == null ? "" : unit,
                total.stripTrailingZeros().toPlainString()));
    }
}
