// Stand-in for the JSI engine SDK: a JavaScript function backed by a native callback; a call
// runs the callback with the arguments.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends JSObject {

    private JSCallback callback;

    private final String name;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(context);
        this.callback = callback;
        this.name = name;
    }

    public JSValue call(JSContext context, JSObject thisObject, JSValue[] args) {
        if (callback == null) {
            return new JSVoid();
        }
        return callback.onCallFunction(new Arguments(thisObject, args));
    }

    /** Drops the native callback; later calls do nothing. */
    public void detach(JSContext context) {
        callback = null;
    }

    public String getName() {
        return name;
    }
}
