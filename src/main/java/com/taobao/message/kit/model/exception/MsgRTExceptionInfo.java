package com.taobao.message.kit.model.exception;

import java.util.Map;

/**
 * One runtime error report: code, exception text, function point, trace id and extra params.
 */
public class MsgRTExceptionInfo {
    private MsgErrorCode mErrCode;
    private String mException;
    private String mFunction;
    private String traceId = "";
    private Map<String, String> mExtParams;

    public MsgErrorCode getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(MsgErrorCode errCode) {
        this.mErrCode = errCode;
    }

    public String getmException() {
        return mException;
    }

    public void setmException(String exception) {
        this.mException = exception;
    }

    public String getmFunction() {
        return mFunction;
    }

    public void setmFunction(String function) {
        this.mFunction = function;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Map<String, String> getmExtParams() {
        return mExtParams;
    }

    public void setmExtParams(Map<String, String> extParams) {
        this.mExtParams = extParams;
    }

    @Override
    public String toString() {
        return "MsgRTExceptionInfo{code=" + mErrCode + ", exception=" + mException + ", function=" + mFunction
                + ", traceId=" + traceId + ", ext=" + mExtParams + "}";
    }
}
