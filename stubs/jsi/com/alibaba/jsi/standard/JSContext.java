// Stand-in for the JSI engine SDK: a JavaScript context of an engine. Contexts come only from an
// engine, which no build here has.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {

    private final JSEngine engine;

    private final long id;

    private Events eventListener;

    private boolean disposed;

    JSContext(JSEngine engine, long id) {
        this.engine = engine;
        this.id = id;
    }

    public JSEngine getJsEngine() {
        return engine;
    }

    public long getId() {
        return id;
    }

    public JSObject globalObject() {
        return new JSObject(this);
    }

    public JSValue getGlobal(String name) {
        return null;
    }

    public void setEventListener(Events listener) {
        this.eventListener = listener;
    }

    public boolean hasException() {
        return false;
    }

    public JSException getException() {
        return null;
    }

    public JSValue executeJS(String source, String file) {
        throw new IllegalStateException("no JSI engine");
    }

    public boolean isDisposed() {
        return disposed;
    }
}
