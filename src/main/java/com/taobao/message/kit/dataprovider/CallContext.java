package com.taobao.message.kit.dataprovider;

/**
 * What a data provider hands its hooks with incoming data: whether the data is being added or
 * removed.
 */
public class CallContext {
    public static final String TYPE_ADD = "add";
    public static final String TYPE_REMOVE = "remove";

    public final String type;

    public CallContext(String type) {
        this.type = type;
    }
}
