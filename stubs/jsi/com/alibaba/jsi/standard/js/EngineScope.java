// Stand-in for the JSI engine SDK: a scope entered on an engine's thread while its values are used.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {

    private boolean exited;

    public EngineScope(JSEngine engine) {
    }

    public void exit() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }
}
