// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): a type, by class name, as a call
// carries it.
package com.taobao.aranger.core.wrapper;

public class TypeWrapper {
    public final String name;

    public TypeWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
