// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the method a call invokes and its
// return type.
package com.taobao.aranger.core.wrapper;

public class MethodWrapper {
    public String name;
    public TypeWrapper returnType;

    public static MethodWrapper obtain() {
        return new MethodWrapper();
    }

    public String getName() {
        return name;
    }

    public MethodWrapper setMethodName(String name) {
        this.name = name;
        return this;
    }

    public TypeWrapper getReturnType() {
        return returnType;
    }

    public MethodWrapper setReturnType(TypeWrapper returnType) {
        this.returnType = returnType;
        return this;
    }
}
