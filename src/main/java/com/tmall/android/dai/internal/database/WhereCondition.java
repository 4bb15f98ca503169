package com.tmall.android.dai.internal.database;

/**
 * A where clause with its bound values.
 */
public class WhereCondition {

    private final String text;
    private final String[] values;

    public WhereCondition(String text, Object... values) {
        this.text = text;
        this.values = new String[values == null ? 0 : values.length];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
    }

    public String getText() {
        return text;
    }

    public String[] getValues() {
        return values;
    }
}
