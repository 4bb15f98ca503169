package com.taobao.message.tree.task.exception;

/**
 * The account has no tree of the asked id.
 */
public class NotFindTreeException extends Exception {
    public NotFindTreeException(String message) {
        super(message);
    }
}
