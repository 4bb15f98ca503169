package com.taobao.messagesdkwrapper.messagesdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One hit of a native search, holding a found item of type T.
 */
@Keep
public class SearchResultItem<T> implements Serializable {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
