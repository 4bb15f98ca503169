package com.alibaba.wireless.service.config;

/**
 * The new value of a remote config key, handed to the key's listeners.
 */
public class ConfigData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
