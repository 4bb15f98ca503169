package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the operation succeeded; on failure model carries the server's error message.
 */
public class UnBandAlipayBindResponseData implements IMTOPDataObject {
    public boolean success;
    public BindResultModel model;

    public boolean isSuccess() {
        return success;
    }
}
