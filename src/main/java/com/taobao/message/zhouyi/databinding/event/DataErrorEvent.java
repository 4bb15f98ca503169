package com.taobao.message.zhouyi.databinding.event;

/**
 * Posted on a view model's bus when its data failed to load.
 */
public class DataErrorEvent {
    public String code;
    public String errorMsg;

    public DataErrorEvent(String code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
