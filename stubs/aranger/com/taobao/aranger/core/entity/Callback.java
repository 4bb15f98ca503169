// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): a call from a service back to an
// object of the client, found there by its key.
package com.taobao.aranger.core.entity;

import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;

public class Callback {
    public String key;
    public MethodWrapper methodWrapper;
    public ParameterWrapper[] parameterWrappers = new ParameterWrapper[0];
    public boolean isVoid;
    public boolean oneWay;
    public int dataSize;

    public static Callback obtain() {
        return new Callback();
    }

    public String getKey() {
        return key;
    }

    public Callback setKey(String key) {
        this.key = key;
        return this;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public Callback setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return parameterWrappers;
    }

    public Callback setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public Callback setVoid(boolean isVoid) {
        this.isVoid = isVoid;
        return this;
    }

    public Callback setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
        return this;
    }

    public int getDataSize() {
        return dataSize;
    }
}
