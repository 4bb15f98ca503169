// Stand-in for the JSI engine SDK: the JavaScript undefined value.
package com.alibaba.jsi.standard.js;

public class JSVoid extends JSValue {
}
