/*
 * Response wrapper for an MTOP call. Its getData returns the typed plugin payload that setData
 * stores.
 */
package com.taobao.message.zhouyi.business;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 插件数据对象
 */
public class ZyPluginResponse extends BaseOutDo {

    public ZyPluginResponseData data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(ZyPluginResponseData data) {
        this.data = data;
    }
}
