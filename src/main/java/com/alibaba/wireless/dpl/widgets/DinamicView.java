/*
 * A FrameLayout hosting one child that DinamicComponent builds from a template. The template is
 * either fetched by URL in create or passed as JSON to createView. bindData may run before the
 * child exists; then the model and position are kept in view tags and bound once the child is
 * made, and after that it binds directly. The fetch subscription is held so that a newer create
 * call, or detaching, cancels the older fetch, and exceptions from binding and creating are sent
 * as custom tracking hits instead of being thrown.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.widget.R;

import app.tracking2.PageTracker;
import app.dinamic.component.DinamicComponent;
import app.pelrito.template.TemplateLoader;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DinamicView extends FrameLayout {
    public TemplateLoader templateLoader = new TemplateLoader();
    public DinamicComponent viewFactory = new DinamicComponent();
    public View childView = null;
    public ComponentModel componentModel;

    public DinamicView(@NonNull Context context) {
        this(context, null);
    }

    public DinamicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DinamicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Subscription subscription;

    public void bindData(Object model, int position) {
        try {
            // Deferred binding. create's callback later reads back only the model, while
            // createView reads both the model and the position.
            if ( childView == null ) {
                this.setTag(R.id.tag_dinamicview, model);
                this.setTag(R.id.tag_dinamicView_index, position);
            } else {
                // Once a child exists, data goes straight to it and the tags are not updated.
                viewFactory.bindData(childView, model, position);
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DinamicView");
            hitBuilder.setControlName("Exception");
            hitBuilder.putProperty("bind_exception", e.getLocalizedMessage());
            hitBuilder.send2();
        }
    }

    public void create(String url) {
        try {
            Observable<TemplateModel> templateModelObservable = templateLoader.fetchRemote(getContext(), url);

            // With nothing to load, any earlier subscription is left running.
            if ( templateModelObservable == null ) {
                return;
            }
            // Cancels the previous fetch so its result cannot arrive after the newer one.
            if ( subscription != null && !subscription.isUnsubscribed() ) {
                subscription.unsubscribe();
            }

            // Results are delivered on the main thread because the callback adds views.
            subscription = templateModelObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<TemplateModel>() {
                        @Override
                        public void onNext(TemplateModel templateModel) {
                            super.onNext(templateModel);

                            if ( templateModel == null ) {
                                return;
                            }

                            if ( CollectionUtils.sizeOf(templateModel.components) > 0 ) {

                                // The first child created wins. A later template result is ignored
                                // while a child exists, even when it came from a different URL.
                                if ( childView != null ) {
                                    return;
                                }
                                ComponentModel component = templateModel.components.get(0);
                                if ( component == null ) {
                                    return;
                                }
                                childView = viewFactory.createView(DinamicView.this.getContext(), component);
                                if ( childView != null ) {
                                    DinamicView.this.addView(childView);
                                    Object data = DinamicView.this.getTag(R.id.tag_dinamicview);
                                    if ( data != null ) {
                                        // Binds without a position, unlike the other two bind
                                        // calls.
                                        viewFactory.bindData(childView, data);
                                    }
                                }
                            }
                        }
                    }
                    );
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DinamicView");
            hitBuilder.setControlName("Exception");
            hitBuilder.putProperty("create_exception", e.getLocalizedMessage());
            hitBuilder.send2();
        }

    }

    public void createView(JSONObject jsonObject) {
        if ( jsonObject == null ) {
            return;
        }

        // The component model is built only on the first call. Later JSON objects are ignored and
        // the first template is reused.
        if ( componentModel == null ) {
            componentModel = new ComponentModel();
            componentModel.config = new HashMap<>();
            componentModel.config.put("template", jsonObject);
        }

        // Each call replaces the child of an earlier call.
        if ( childView != null ) {
            removeView(childView);
        }
        childView = viewFactory.createView(getContext(), componentModel);
        if ( childView != null ) {
            addView(childView);
            Object data = getTag(R.id.tag_dinamicview);
            int position;
            try {
                // A tag that is not an Integer fails the cast and falls back to position 0.
                if ( getTag(R.id.tag_dinamicView_index) != null ) {
                    position = (Integer) getTag(R.id.tag_dinamicView_index);
                } else {
                    position = 0;
                }
            } catch (Exception e) {
                position = 0;
            }
            if ( data != null ) {
                viewFactory.bindData(childView, data, position);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending fetch so its callback cannot add a child to a detached layout.
        if ( subscription != null && !subscription.isUnsubscribed() ) {
            subscription.unsubscribe();
        }
    }
}
