package com.tmall.android.dai.model;

/**
 * One trigger of a model: its type and the data the type needs.
 */
public class DAIModelTrigger {
    private DAIModelTriggerType type;
    private Object data;

    public DAIModelTriggerType getType() {
        return type;
    }

    public void setType(DAIModelTriggerType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
