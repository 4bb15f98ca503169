package com.alibaba.wireless.service.net;

import org.json.JSONObject;

/**
 * The outcome of one network request: the raw bytes and parsed JSON of the response, the HTTP
 * response code, the API's ret code and message (errCode / errDescription) and the data object
 * parsed for the request's output class.
 */
public class NetResult<T> {

    public static final String SUCCESS = "SUCCESS";

    public T data;
    public byte[] bytedata;
    public int responseCode;
    public String errCode;
    public String errDescription;
    public JSONObject jsonData;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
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

    public String getDescription() {
        return errDescription;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    /** The response came back with a body. */
    public boolean isSuccess() {
        return bytedata != null && bytedata.length > 0;
    }

    /** The API itself answered with the SUCCESS ret code. */
    public boolean isApiSuccess() {
        return SUCCESS.equals(errCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(errCode) || "ERR_SID_INVALID".equals(errCode);
    }

    public boolean isNetworkError() {
        return "ANDROID_SYS_NETWORK_ERROR".equals(errCode) || "ANDROID_SYS_NO_NETWORK".equals(errCode);
    }

    public boolean isTimeout() {
        return "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT".equals(errCode) || "FAIL_SYS_SERVICE_TIMEOUT".equals(errCode);
    }
}
