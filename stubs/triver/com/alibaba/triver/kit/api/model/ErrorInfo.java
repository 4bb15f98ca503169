// Stand-in for the Triver mini-app kit (com.alibaba.triver.kit.api.model.ErrorInfo): the code and
// message of a failed render.
package com.alibaba.triver.kit.api.model;

public class ErrorInfo {
    public String errorCode;
    public String errorMsg;

    public ErrorInfo() {
    }

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
