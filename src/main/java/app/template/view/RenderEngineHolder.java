/*
 * Holds one process-wide ComponentFactoryRegistry, a ComponentRegistry created at class load and
 * exposed through getDefaultEngine.
 */
package app.template.view;

import app.pelrito.template.ComponentRegistry;
import d.c.f.e0.w.d.callback.ComponentFactoryRegistry;

public class RenderEngineHolder {

    public static ComponentFactoryRegistry defaultEngine;

    static {
        defaultEngine = new ComponentRegistry();
    }


    public static ComponentFactoryRegistry getDefaultEngine() {
        return defaultEngine;
    }

}
