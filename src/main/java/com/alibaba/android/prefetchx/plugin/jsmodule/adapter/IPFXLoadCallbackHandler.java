package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 * 错误回调和埋点
 */
public interface IPFXLoadCallbackHandler {

    /**
     * 加载错误
     *
     * @param instance     weex实例
     * @param url          错误发生的URL
     * @param errorMessage 错误消息
     */
    void loadError(WXSDKInstance instance, String url, String errorMessage);

    /**
     * 埋点上传
     *
     * @param instance 页面实例
     * @param page     监控项
     * @param object   埋点参数
     */
    void trackLog(WXSDKInstance instance, String page, Map<String, String> object);
}
