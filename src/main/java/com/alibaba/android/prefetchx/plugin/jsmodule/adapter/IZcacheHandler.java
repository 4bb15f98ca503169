/*
 * Looks up stored data for a JS module by its name; the result may be null.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import androidx.annotation.Nullable;

public interface IZcacheHandler {

    /**
     * 获取Zcache里的jsmodule数据
     *
     * @param moduleName 模块名
     */
    @Nullable
    String getModuleData(String moduleName);
}
