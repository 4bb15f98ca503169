// Stand-in for the JSI engine SDK: a handle to a JavaScript value; delete() releases the handle.
package com.alibaba.jsi.standard.js;

public class JSValue {

    private boolean deleted;

    public void delete() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
