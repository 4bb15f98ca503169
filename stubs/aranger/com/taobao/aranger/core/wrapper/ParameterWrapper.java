// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): one argument of a call, its
// declared type and its value.
package com.taobao.aranger.core.wrapper;

public class ParameterWrapper {
    public TypeWrapper type;
    public Object data;

    public static ParameterWrapper obtain() {
        return new ParameterWrapper();
    }

    public TypeWrapper getType() {
        return type;
    }

    public ParameterWrapper setType(TypeWrapper type) {
        this.type = type;
        return this;
    }

    public Object getData() {
        return data;
    }

    public ParameterWrapper setData(Object data) {
        this.data = data;
        return this;
    }
}
