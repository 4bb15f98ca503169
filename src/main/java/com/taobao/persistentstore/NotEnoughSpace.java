package com.taobao.persistentstore;

/**
 * Thrown when the flash storage has no room for a write.
 */
public class NotEnoughSpace extends Exception {

    public NotEnoughSpace(String message) {
        super(message);
    }
}
