// Stand-in for AliWeex (com.alibaba.aliweex.adapter.INavigationBarModuleAdapter): the navigation bar
// module's calls, answered by the host app.
package com.alibaba.aliweex.adapter;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public abstract class INavigationBarModuleAdapter {

    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract WXError setTransparent(WXSDKInstance instance, JSONObject data);

    public abstract WXError getStatusBarHeight(WXSDKInstance instance);

    public abstract WXError setBadgeStyle(WXSDKInstance instance, JSONObject data);

    public abstract WXError setStyle(WXSDKInstance instance, JSONObject data);

    public abstract WXError hasMenu(WXSDKInstance instance, JSONObject data);

    public abstract boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu);

    public abstract WXError setMoreItem(WXSDKInstance instance, JSONObject data, OnItemClickListener itemClickListener);

    public abstract WXError setLeftItem(WXSDKInstance instance, JSONObject data, OnItemClickListener itemClickListener);

    public abstract WXError setRightItem(WXSDKInstance instance, JSONObject data, OnItemClickListener itemClickListener);

    public abstract WXError getHeight(WXSDKInstance instance);

    public abstract WXError show(WXSDKInstance instance, JSONObject data);

    public abstract WXError hide(WXSDKInstance instance, JSONObject data);

    public abstract WXError setTitle(WXSDKInstance instance, JSONObject data);
}
