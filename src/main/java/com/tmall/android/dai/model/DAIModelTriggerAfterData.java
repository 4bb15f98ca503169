package com.tmall.android.dai.model;

/**
 * Data of an "after" trigger: the model whose run starts this one.
 */
public class DAIModelTriggerAfterData {
    private final String modelName;

    public DAIModelTriggerAfterData(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
