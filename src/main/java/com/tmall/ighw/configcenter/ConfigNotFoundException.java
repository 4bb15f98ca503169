package com.tmall.ighw.configcenter;

/**
 * Thrown when no config source holds a value for the key asked for.
 */
public class ConfigNotFoundException extends Exception {

    public ConfigNotFoundException() {
    }

    public ConfigNotFoundException(Throwable cause) {
        super(cause);
    }
}
