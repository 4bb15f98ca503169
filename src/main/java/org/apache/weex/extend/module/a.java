package org.apache.weex.extend.module;

/**
 * The JS-Flutter runtime of the Weex extension modules: JSFlutterJob starts it once the modules
 * are registered.
 */
public class a {
    private static final a INSTANCE = new a();

    public boolean inited;

    public static a a() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
    }
}
