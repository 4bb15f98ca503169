// Stand-in for the Weex SDK (com.taobao.weex.WXSDKManager): holds the live instances by id and the
// HTTP adapter set by the engine's configuration.
package com.taobao.weex;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private IWXHttpAdapter mHttpAdapter;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return mInstances;
    }

    public void setIWXHttpAdapter(IWXHttpAdapter adapter) {
        mHttpAdapter = adapter;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        if (mHttpAdapter == null) {
            mHttpAdapter = new DefaultWXHttpAdapter();
        }
        return mHttpAdapter;
    }
}
