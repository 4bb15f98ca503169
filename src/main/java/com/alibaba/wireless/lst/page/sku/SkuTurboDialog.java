package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.data.AddCargoLoader;
import com.alibaba.wireless.lst.page.sku.data.AddCargoResponse;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.widget.MtopError;

import java.util.Collection;

import app.category.mvp.SchedulerUtils;
import app.event2.EventBus2;
import app.feedback.ToastUtils2;
import app.pelrito.template.PelriToInitializer;
import app.pelrito.template.TemplateLoader;
import app.rx.DefaultErrorSubscriber;
import app.sku.view.OfferListView;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.tracking2.PageTracker;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import trade.sku.dx.model.ValuesHolder;

/**
 * The template SKU picker (router://lst_page_turbo_cargo, opened by MiniCargoActivity for an offer with a property
 * group): the template named by the "tx_id" extra (from the server) shows the page data of the "json" extra; its
 * handlers keep the chosen counts in that data and hand the offers to add (ValuesHolder) to this page, which adds
 * them to the cart.
 */
public class SkuTurboDialog extends Activity implements OfferListView {

    public static final String PAGE_NAME = "Page_LST_ShoppingCartWidget";

    public JSONObject pageData;
    public TemplateContainer render;
    public FrameLayout container;
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelriToInitializer.init5(getApplicationContext());
        container = new FrameLayout(this);
        setContentView(container);
        pageData = JSON.parseObject(getIntent().getStringExtra("json"));

        render = new TemplateContainer();
        render.addChild(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));
        subscriptions.add(new TemplateLoader().fetchTemplate(this, getIntent().getStringExtra(TemplateLoader.txIdKey))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<TemplateModel>() {
                    @Override
                    public void onNext(TemplateModel model) {
                        super.onNext(model);
                        if (model == null) {
                            return;
                        }
                        View view = render.createView(SkuTurboDialog.this, model);
                        if (view != null) {
                            container.addView(view);
                        }
                        render.bindData(pageData);
                    }
                }));
        subscriptions.add(EventBus2.getInstance(this).subscribe3(ValuesHolder.class, new DefaultErrorSubscriber<ValuesHolder>() {
            @Override
            public void onNext(ValuesHolder holder) {
                super.onNext(holder);
                onOffersAdded(holder.values);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        render.destroy();
        EventBus2.unregister(this);
    }

    /** A count of the offer was raised above zero. */
    public void onOfferNumMayAdded(String offerId) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(PAGE_NAME);
        builder.setControlName("sku_Add");
        builder.putProperty("offerId", offerId);
        builder.send2();
    }

    /** A leaf property was chosen: the offers under it are shown. */
    public void onOfferExposed(JSONObject property) {
        JSONObject prop = property.getJSONObject("prop");
        JSONArray values = prop == null ? null : prop.getJSONArray("propValues");
        for (int i = 0; values != null && i < values.size(); i++) {
            JSONObject offer = values.getJSONObject(i).getJSONObject("offer");
            if (offer != null) {
                PageTracker.HitBuilder builder = PageTracker.newExposeHit(PAGE_NAME);
                builder.setControlName("sku_offer");
                builder.putProperty("offerId", offer.getString("offerId"));
                builder.send2();
            }
        }
    }

    /** Adds the offers (each with its offerId, specId and quantity) to the cart, then closes. */
    @Override
    public void onOffersAdded(Collection<Object> list) {
        subscriptions.add(SchedulerUtils.applySchedulers(AddCargoLoader.create(list), false)
                .subscribe(new DefaultErrorSubscriber<AddCargoResponse.Model>() {
                    @Override
                    public void onNext(AddCargoResponse.Model model) {
                        super.onNext(model);
                        if (model.errorMsg != null) {
                            showError(model.errorMsg);
                            return;
                        }
                        showTip(getString(com.alibaba.wireless.lst.page.category.R.string.common_added_to_cargo_list));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError(e instanceof MtopError.Error ? ((MtopError.Error) e).getErrorDesc().desc : e.getMessage());
                    }
                }));
    }

    @Override
    public void showError(String str) {
        showTip(str);
    }

    @Override
    public void showTip(String str) {
        ToastUtils2.makeToast(this, str);
    }
}
