/*
 * Stores JavaScript text keyed by request URL. A lookup may return null, and disk and memory
 * entries are cleared separately.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import androidx.annotation.Nullable;

public interface IDiskCache {
    /**
     *获取响应头信息为key的value
     *
     * @param url 请求URL
     * @return 返回value
     */
    @Nullable
    String get(String url);

    boolean containObjectFortKey(String url);

    void put(String url, String jsString);

    /**
     * 清空所有磁盘缓存
     */
    void clear();

    /**
     * 清空所有内存缓存
     */
    void clearMemCache();
}
