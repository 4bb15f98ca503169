package com.taobao.monitor.terminator.ui.uielement;

/**
 * Stands for a part of the page that could not be described (a web view with no snapshot yet).
 */
public class NullElement extends BaseElement {

    public NullElement(BaseInfo base) {
        super(base);
    }

    @Override
    public String type() {
        return "null";
    }

    @Override
    public String extend() {
        return null;
    }
}
