package com.taobao.message.sqlite;

/**
 * The value a CustomFunction gives back to SQL: an integer or a text.
 */
public class FunctionResult {
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_TEXT = 3;

    public final int type;
    public final long longValue;
    public final String textValue;

    public FunctionResult(long value) {
        this.type = TYPE_INTEGER;
        this.longValue = value;
        this.textValue = null;
    }

    public FunctionResult(String value) {
        this.type = TYPE_TEXT;
        this.longValue = 0;
        this.textValue = value;
    }
}
