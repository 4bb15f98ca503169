/*
 * Startup job that registers two view classes with the default render engine, so templates of type
 * offer or barHistory render with OfferCardView or OfferComponentAdapter.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import app.norsavan.OfferCardView;
import app.norsavan.OfferComponentAdapter;
import initengine.task.AppStartable;
import app.pelrito.template.ComponentRegistry;
import app.template.view.RenderEngineHolder;

public class TurboxComponentRegisterJob implements AppStartable {
    @Override
    public void start(Application application) {
        // The default engine must also implement ComponentRegistry, or this cast throws.
        ComponentRegistry registry = (ComponentRegistry) RenderEngineHolder.getDefaultEngine();
        registry.register("offer", OfferCardView.class);
        registry.register("barHistory", OfferComponentAdapter.class);
    }
}
