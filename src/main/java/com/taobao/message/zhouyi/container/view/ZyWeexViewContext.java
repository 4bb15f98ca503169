package com.taobao.message.zhouyi.container.view;

import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;

import java.util.Map;

/**
 * What a zhouyi weex view shows: its type ("weex") and data (weex_bundle_url, weexData), whether it
 * waits, and the callback told of its lifecycle.
 */
public class ZyWeexViewContext {
    public String zyType;
    public Map<String, Object> zyData;
    public boolean zyDelayed;
    public ZyFragmentContext.ZyCallBack zyCallBack;
}
