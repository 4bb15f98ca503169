package com.alibaba.mmc.app.update.model;

/**
 * Holds a single text result, as the crowd upsert replies it (for example "true").
 */
public class StringResultModel {

    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
