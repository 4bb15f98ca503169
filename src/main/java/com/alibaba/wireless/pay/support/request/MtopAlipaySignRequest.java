package com.alibaba.wireless.pay.support.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body asking the server to sign a password check or an inner payment for the Alipay pay
 * SDK; it needs both a session and ecode signing.
 */
public class MtopAlipaySignRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.sign";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String system = null;
    public String appVersion = null;
    public String orderId = null;
    public String uuid = null;
    public String tip = null;
    public String sceneType = null;
    /**
     * Null for a password check.
     */
    public String signFee = null;
}
