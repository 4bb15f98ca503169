package com.taobao.message.kit.core;

/**
 * A singleton whose costly set-up runs once, on the first getLazy() (thread-safe).
 */
public abstract class BaseLazySingleInstance<T> {

    private volatile T mInstance;

    /** Sets the object up and returns it; runs once. */
    public abstract T costlyIdempotentOperation();

    public T getLazy() {
        T instance = mInstance;
        if (instance == null) {
            synchronized (this) {
                instance = mInstance;
                if (instance == null) {
                    instance = costlyIdempotentOperation();
                    mInstance = instance;
                }
            }
        }
        return instance;
    }
}
