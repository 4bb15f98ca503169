package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.ObservableSource;

/**
 * Takes part in how a container launches its page: gives params before the page config is parsed,
 * sees the config before and after rendering, and follows the page lifecycle.
 */
public interface CustomPresenter {

    void start(DynamicContainer container);

    ObservableSource<Bundle> beforeParse();

    void afterParse();

    void beforeRender(PageConfigProtocol config);

    void afterRender();

    void onRootComponentLoaded(String name, IComponentized component);

    void onResume();

    void onPause();

    void onDestroy();
}
