/*
 * A leaf element typed "progress" whose extra field is a progress string set after construction.
 */
package com.taobao.monitor.terminator.ui.uielement;

public class ProgressElement extends BaseElement {

    public String progress;

    public ProgressElement(BaseInfo base) {
        super(base);
    }

    @Override
    public String extend() {
        // Null until setProgress is called, which prints as "null" in the element line.
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String type() {
        return "progress";
    }
}
