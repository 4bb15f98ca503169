package com.alibaba.wireless.lst.tinyscript;

/**
 * The arguments of one TinyScript function call, in order, as handed to the native invoke.
 */
public class Args {

    public Object[] mArgs;

    public Args(Object... args) {
        mArgs = args == null ? new Object[0] : args;
    }

    public int size() {
        return mArgs.length;
    }

    public Object get(int index) {
        return mArgs[index];
    }
}
