package com.taobao.message.zhouyi.container.fragment;

import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

import java.util.Map;

/**
 * What a zhouyi page shows in its placeholder: its type ("weex") and data (weex_bundle_url,
 * weexData), whether it waits until the page is visible, and the callback told of the page.
 */
public class ZyFragmentContext {
    public String zyType;
    public Map<String, Object> zyData;
    public boolean zyDelayed;
    public ZyCallBack zyCallBack;

    /**
     * Told of a zhouyi page: its placeholder was made, it became visible or hidden, its lifecycle
     * and load events and its errors.
     */
    public interface ZyCallBack {
        void createCallBack(ZyDomainModel domainModel);

        void delayedCallBack(ZyDomainModel domainModel, boolean isVisibleToUser);

        void lifecycleCallBack(LifecycleEvent event, ZyDomainModel domainModel);

        void onLoadEvent(DataLoadEvent event, String id);

        void onError(String id, String errorCode, String errorMsg, Object err);
    }
}
