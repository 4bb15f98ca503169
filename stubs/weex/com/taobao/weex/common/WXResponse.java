// Stand-in for the Weex SDK (com.taobao.weex.common.WXResponse): an HTTP answer.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
