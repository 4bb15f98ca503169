// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): the service a call goes to: its
// class name, the kind of call (0 construct, 1 get the shared instance, others a method of an
// object made earlier) and the time stamp under which the object is registered.
package com.taobao.aranger.core.wrapper;

public class ServiceWrapper {
    public String name;
    public int type;
    public String timeStamp;

    public static ServiceWrapper obtain() {
        return new ServiceWrapper();
    }

    public String getName() {
        return name;
    }

    public ServiceWrapper setName(String name) {
        this.name = name;
        return this;
    }

    public int getType() {
        return type;
    }

    public ServiceWrapper setType(int type) {
        this.type = type;
        return this;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public ServiceWrapper setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }
}
