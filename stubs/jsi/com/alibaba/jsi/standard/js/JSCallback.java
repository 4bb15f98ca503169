// Stand-in for the JSI engine SDK: the native side of a JavaScript function.
package com.alibaba.jsi.standard.js;

public abstract class JSCallback {
    public abstract JSValue onCallFunction(Arguments args);
}
