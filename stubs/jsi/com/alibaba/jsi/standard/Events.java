// Stand-in for the JSI engine SDK: listener of a context's events.
package com.alibaba.jsi.standard;

public interface Events {
    void onReload(JSContext context);
}
