package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of the sign and pay calls: the sign result as model.
 */
public class MTopAlipaySignResponseData implements IMTOPDataObject {
    public MTopAlipaySignResponseModel model;

    public MTopAlipaySignResponseModel getModel() {
        return model;
    }

    public void setModel(MTopAlipaySignResponseModel model) {
        this.model = model;
    }
}
