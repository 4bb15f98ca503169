package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * The result of a request: the HTTP response code (success is 200), the API's return code and
 * description (the API succeeded when it has no code or "SUCCESS") and the response data.
 */
public class NetResult {
    public int responseCode;
    public String errCode;
    public String errDescription;
    public Object data;

    public boolean isSuccess() {
        return responseCode == 200;
    }

    public boolean isApiSuccess() {
        return isSuccess() && (errCode == null || "SUCCESS".equals(errCode));
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
