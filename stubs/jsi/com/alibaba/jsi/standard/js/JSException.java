// Stand-in for the JSI engine SDK: a JavaScript exception thrown in a context.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSException extends JSObject {

    private final String name;

    private final String message;

    private final String stack;

    public JSException(JSContext context, String name, String message, String stack) {
        super(context);
        this.name = name;
        this.message = message;
        this.stack = stack;
    }

    public String getName(JSContext context) {
        return name;
    }

    public String getMessage(JSContext context) {
        return message;
    }

    public String getStack(JSContext context) {
        return stack;
    }
}
