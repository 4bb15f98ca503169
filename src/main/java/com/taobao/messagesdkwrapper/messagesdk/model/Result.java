package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * A result of the message SDK that carries its data.
 */
public class Result<T> {
    private T data;

    public static <T> Result<T> obtain(T data) {
        Result<T> result = new Result<>();
        result.data = data;
        return result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
