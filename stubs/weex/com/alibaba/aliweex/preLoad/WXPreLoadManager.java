// Stand-in for AliWeex (com.alibaba.aliweex.preLoad.WXPreLoadManager): remembers URLs asked to be
// pre-initialised and offers one new instance for each, once.
package com.alibaba.aliweex.preLoad;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WXPreLoadManager {
    private static final WXPreLoadManager sInstance = new WXPreLoadManager();
    private final Set<String> mPreInitUrls = ConcurrentHashMap.newKeySet();

    public static WXPreLoadManager getInstance() {
        return sInstance;
    }

    public void preInit(boolean force, String url, Map<String, Object> options, String accountId) {
        if (url != null) {
            mPreInitUrls.add(url);
        }
    }

    public WXSDKInstance offerPreInitInstance(String url, Context context) {
        if (url != null && mPreInitUrls.remove(url)) {
            return new WXSDKInstance(context);
        }
        return null;
    }
}
