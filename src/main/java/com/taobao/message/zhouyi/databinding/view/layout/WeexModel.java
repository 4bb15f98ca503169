package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.weex.WXSDKInstance;

/**
 * Kept for a bound weex view (by its id): its bindings, the weex instance that renders its page
 * (told of the page's lifecycle), the page's url and data, whether its view was created and the
 * global event its updates are sent as.
 */
public class WeexModel extends LifecycleModel {
    public AttributeEvent attributeEvent;
    public BindContext bindContext;
    public WXSDKInstance wxSDKInstance;
    public String wxBundleUrl;
    public Object wxData;
    public boolean wxViewCreated;
    public String wxGlobalEventName;

    @Override
    public void onResume() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityDestroy();
            wxSDKInstance = null;
        }
    }
}
