// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): one call to a remote service:
// the service, method and arguments, the provider it goes to, and whether the caller waits for a
// result. The data size is what the transport parcelled (0 when the call stays in this process).
package com.taobao.aranger.core.entity;

import android.net.Uri;

import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.core.wrapper.ServiceWrapper;

public class Call {
    public ServiceWrapper serviceWrapper;
    public MethodWrapper methodWrapper;
    public ParameterWrapper[] parameterWrappers = new ParameterWrapper[0];
    public Uri remoteProviderUri;
    public boolean isVoid;
    public boolean oneWay;
    public int dataSize;

    public static Call obtain() {
        return new Call();
    }

    public ServiceWrapper getServiceWrapper() {
        return serviceWrapper;
    }

    public Call setServiceWrapper(ServiceWrapper serviceWrapper) {
        this.serviceWrapper = serviceWrapper;
        return this;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public Call setMethodWrapper(MethodWrapper methodWrapper) {
        this.methodWrapper = methodWrapper;
        return this;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return parameterWrappers;
    }

    public Call setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.parameterWrappers = parameterWrappers;
        return this;
    }

    public Call setRemoteProviderUri(Uri remoteProviderUri) {
        this.remoteProviderUri = remoteProviderUri;
        return this;
    }

    public Call setVoid(boolean isVoid) {
        this.isVoid = isVoid;
        return this;
    }

    public Call setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
        return this;
    }

    public int getDataSize() {
        return dataSize;
    }
}
