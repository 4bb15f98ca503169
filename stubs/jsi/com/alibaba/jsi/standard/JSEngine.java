// Stand-in for Alibaba's JSI JavaScript engine SDK (com.alibaba.jsi.standard): the engine lives in
// a native library (libjsi with the UC core's V8), which no build here has. Loading it fails, so no
// engine is ever created; the types below only let the app's code that drives an engine compile.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

public class JSEngine {

    private boolean disposed;

    private JSEngine() {
    }

    /**
     * Loads the native engine library named in the options; there is none here.
     */
    public static void loadSo(Context context, Bundle options) {
        throw new UnsatisfiedLinkError("JSI engine library not available: " + options);
    }

    /**
     * Creates an engine once the library is loaded; without it there is no engine.
     */
    public static JSEngine createInstance(Context context, Bundle params) {
        throw new UnsatisfiedLinkError("JSI engine library not loaded");
    }

    public void setEnableStats(boolean enable) {
    }

    public void printObjects() {
    }

    public JSContext createContext(String name) {
        throw new IllegalStateException("no JSI engine");
    }

    public void removeContext(JSContext context) {
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
