package com.alibaba.wireless.poplayer.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of a popup's user check (the API that the popup config names).
 */
public class UserCheckMtopResponce extends BaseOutDo {
    private UserCheckMtopData data;

    @Override
    public UserCheckMtopData getData() {
        return data;
    }

    public void setData(UserCheckMtopData data) {
        this.data = data;
    }
}
