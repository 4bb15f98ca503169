package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import app.core.business.component.offer.BarHistoryComponent;
import app.core.business.component.offer.OfferComponent;
import initengine.task.AppStartable;
import app.pelrito.template.ComponentRegistry;
import app.template.view.RenderEngineHolder;

/**
 * Registers native components by the type names that templates use.
 */
public class TurboxComponentRegisterJob implements AppStartable {
    @Override
    public void start(Application application) {
        // The default render engine must be a ComponentRegistry, otherwise this cast throws at
        // startup.
        ComponentRegistry registry = (ComponentRegistry) RenderEngineHolder.getDefaultEngine();
        registry.register("offer", OfferComponent.class);
        registry.register("barHistory", BarHistoryComponent.class);
    }
}
