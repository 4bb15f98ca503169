// Stand-in for the JSI engine SDK: a JavaScript object of a context, its properties kept by name.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.HashMap;
import java.util.Map;

public class JSObject extends JSValue {

    private final Map<String, JSValue> properties = new HashMap<>();

    public JSObject(JSContext context) {
    }

    public void set(JSContext context, String name, JSValue value) {
        properties.put(name, value);
    }

    public JSValue get(JSContext context, String name) {
        return properties.get(name);
    }
}
