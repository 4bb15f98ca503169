// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the answer to a call: its result
// (and the arguments that flow back), or an error code and message; and how long the target ran.
package com.taobao.aranger.core.entity;

import com.taobao.aranger.core.wrapper.ParameterWrapper;

public class Reply {
    public Object result;
    public long invokeTime;
    public ParameterWrapper[] flowParameterWrappers;
    public int errorCode;
    public String errorMessage;

    public static Reply obtain() {
        return new Reply();
    }

    public Object getResult() {
        return result;
    }

    public Reply setResult(Object result) {
        this.result = result;
        return this;
    }

    public long getInvokeTime() {
        return invokeTime;
    }

    public Reply setInvokeTime(long invokeTime) {
        this.invokeTime = invokeTime;
        return this;
    }

    public ParameterWrapper[] getFlowParameterWrappers() {
        return flowParameterWrappers;
    }

    public Reply setFlowParameterWrappers(ParameterWrapper[] flowParameterWrappers) {
        this.flowParameterWrappers = flowParameterWrappers;
        return this;
    }

    public boolean isError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Reply setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Reply setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }
}
