package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of the get-Alipay-user-id call: the HTTP status of the sign service and the user id as model.
 */
public class AlipaySignServiceGetAlipayUserIdResponseData implements IMTOPDataObject {
    public int httpStatusCode;
    public String model;
}
