package com.alibaba.wireless.pay.support.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body asking the server for the signed pay string of an existing order; it needs both a
 * session and ecode signing.
 */
public class MtopPayRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.pay";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String system = null;
    public String appVersion = null;
    public String orderId = null;
    public String uuid = null;
    public String verifyToken = null;
    public String payChannel = null;
    public String terminal = null;
}
