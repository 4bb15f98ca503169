/*
 * Adapts a ZyModel to the MTOP model support, so every load returns that same ZyModel instance
 * whatever the response string.
 */
package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelSupport;

public class ZyDomainModel extends MtopModelSupport {

    public ZyModel zyModel;

    public ZyDomainModel(ZyModel zyModel) {
        super();
        this.zyModel = zyModel;
    }

    public ZyModel getZyModel() {
        return zyModel;
    }

    @Override
    public Object transferData(String responsePOJO) {
        return this.zyModel;
    }
}
