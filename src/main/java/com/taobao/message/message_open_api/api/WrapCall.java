package com.taobao.message.message_open_api.api;

/**
 * delegate ICall with some config.
 * 
 * 
 */
public class WrapCall<T> {

    /**
     * These defaults, level 3 and scope 69905, apply whenever a constructor that omits them is
     * used.
     */
    public int level = 3;

    /**
     * the scope the call can be called in
     */
    public int scope = 69905;

    public Class<? extends ICall<T>> clazz;

    public WrapCall(Class<? extends ICall<T>> call) {
        this.clazz = call;
    }

    public WrapCall(Class<? extends ICall<T>> call, int level) {
        this.clazz = call;
        this.level = level;
    }

    /**
     * the call can call in which scope
     */
    public WrapCall(Class<? extends ICall<T>> call, int level, int scope) {
        this.clazz = call;
        this.level = level;
        this.scope = scope;
    }

    public Class<? extends ICall<T>> getClazz() {
        return clazz;
    }

    public int getLevel() {
        return level;
    }

    public int getScope() {
        return scope;
    }
}
