/*
 * Holds one nullable Boolean result, reachable through the public field or its getter and setter.
 */
package com.alibaba.mmc.app.update.model;

public class BooleanResultModel {

    public Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
