/*
 * Shows a refund detail page built from a server-driven template. onCreate builds a
 * TemplateContainer with a data view and a view builder. It then asks a TemplateLoader to load the
 * "refund_detail" template from the launching intent. On the main thread the result is rendered
 * into the content container, and when the template config names a bottom template, an operation
 * bar is built for the operations area. The container also supplies the tracking spm and page
 * name, and onDestroy cancels the pending load and destroys the container.
 */
package com.alibaba.wireless.lst.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import app.tracking2.PageProvider;
import app.pelrito.template.PelriToInitializer;
import app.pelrito.template.TemplateLoader;
import app.template.view.DataTemplateView;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.dinamic.component.DinamicComponent;
import app.rx.DefaultErrorSubscriber;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RefundDetailActivity extends AlibabaTitleBarActivity implements PageProvider {
    public ViewGroup mContainer;
    public ViewGroup mOperationContainer;

    public TemplateContainer mTemplateRender;
    public Subscription mSubscription;

    @Override
    public String getCommonTitle() {
        // The title is read through the application context's resources rather than the
        // activity's.
        return getApplicationContext().getResources().getString(R.string.trade_refund_detail_title);
    }

    @Override
    public String getSpm() {
        // Both tracking getters return null until onCreate has created the template container.
        if (mTemplateRender != null) {
            return mTemplateRender.getSpm();
        }
        return null;
    }

    @Override
    public String getPageName() {
        if (mTemplateRender != null) {
            return mTemplateRender.getPageName();
        }
        return null;
    }

    @Override
    public Map<String, String> getProperties() {
        // No extra tracking properties are supplied for this page.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before any template object below is built.
        PelriToInitializer.init5(getApplicationContext());

        View content = LayoutInflater.from(this)
                .inflate(R.layout.activity_refund_detail, null, false);

        mContainer = (ViewGroup) content.findViewById(R.id.container);
        mOperationContainer = (ViewGroup) content.findViewById(R.id.operations);

        mTemplateRender = new TemplateContainer();
        // The data view is also kept as a final local so the load callback below can hook the
        // operation bar onto its success callback.
        final DataTemplateView dataView = new DataTemplateView();
        mTemplateRender.addChild(dataView);
        TemplateLoader loader = new TemplateLoader("refund_detail");
        mTemplateRender.setLoader(loader);
        mTemplateRender.addChild(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));

        // The subscription is kept so onDestroy can cancel a load that is still pending; results
        // are delivered on the main thread because the handler adds views.
        mSubscription = loader.loadFromIntent(this, getIntent())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultErrorSubscriber<TemplateModel>() {
                @Override
                public void onNext(TemplateModel model) {
                    super.onNext(model);
                    View view = mTemplateRender.createView(RefundDetailActivity.this, model);
                    if (view != null) {
                        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    // The operation bar template comes from config key "bottom", falling back to
                    // "operationsTemplate"; when both are absent no bar is built and the
                    // operations container stays empty.
                    Object bottom = model.config.get("bottom");
                    if (bottom == null) {
                        bottom = model.config.get("operationsTemplate");
                    }
                    if (bottom != null) {
                        final DinamicComponent dinamicComponent = new DinamicComponent();
                        ComponentModel componentModel = new ComponentModel();
                        // The template value is wrapped in a fresh ComponentModel config under the
                        // key "template" before it is passed to DinamicComponent.
                        componentModel.config = new JSONObject();
                        componentModel.config.put("template", bottom);
                        final View operationView = dinamicComponent.createView(RefundDetailActivity.this, componentModel);
                        if (operationView != null) {
                            // The operation bar is bound and attached once the page data has loaded
                            dataView.setSuccessCallback(new Func1() {
                                @Override
                                public Object call(Object o) {
                                    // Data from the success callback is bound before the view is
                                    // added, so the bar appears already filled.
                                    dinamicComponent.bindData(operationView, o);
                                    mOperationContainer.addView(operationView);
                                    return null;
                                }
                            });
                        }

                    }
                }
            });

        // The inflated layout is installed after the load has started; the load callback fills
        // mContainer and mOperationContainer inside this same layout.
        setContentView(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before these fields were assigned.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mTemplateRender != null) {
            mTemplateRender.destroy();
        }
    }
}
