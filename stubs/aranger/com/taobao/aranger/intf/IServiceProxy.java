// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the generated proxy of a service
// class (ServiceName$$IPCProxy), which builds the service and calls its methods by method id.
package com.taobao.aranger.intf;

public interface IServiceProxy {
    void create(String methodId, Object[] args) throws Exception;

    Object invoke(String methodId, Object[] args) throws Exception;
}
