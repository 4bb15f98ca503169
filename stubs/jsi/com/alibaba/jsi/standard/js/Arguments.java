// Stand-in for the JSI engine SDK: the arguments of a JavaScript call into native code.
package com.alibaba.jsi.standard.js;

public class Arguments {

    private final JSObject thisObject;

    private final JSValue[] values;

    public Arguments(JSObject thisObject, JSValue[] values) {
        this.thisObject = thisObject;
        this.values = values == null ? new JSValue[0] : values;
    }

    public int count() {
        return values.length;
    }

    public JSValue get(int index) {
        return index < values.length ? values[index] : null;
    }

    public JSObject getThis() {
        return thisObject;
    }
}
