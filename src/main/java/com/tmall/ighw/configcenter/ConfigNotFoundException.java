package com.tmall.ighw.configcenter;

/**
 * Thrown when a config source has no value for a key.
 */
public class ConfigNotFoundException extends Exception {

    public ConfigNotFoundException() {
        super();
    }

    public ConfigNotFoundException(Throwable cause) {
        super(cause);
    }
}
