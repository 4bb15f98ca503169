package com.taobao.android.dinamic.view;

/**
 * Stand-in for Dinamic's render result (com.taobao.android.dinamic): the module a template
 * belongs to.
 */
public class ViewResult {

    private final String module;

    public ViewResult(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
