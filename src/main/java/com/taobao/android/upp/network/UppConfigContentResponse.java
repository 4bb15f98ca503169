package com.taobao.android.upp.network;

import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer to the UPP plan request: the plans' contents. */
public class UppConfigContentResponse extends BaseOutDo {
    public PlanConfigContent data;

    @Override
    public PlanConfigContent getData() {
        return data;
    }

    public void setData(PlanConfigContent data) {
        this.data = data;
    }
}
