/*
 * Holds the outcome of a bridge call and serializes it by hand into a JSON object string. data
 * goes through JsonUtils2, and message is escaped by outputString. errorCode and success are
 * always written, along with a ret field derived from success. Setters return this so that results
 * can be built in one chained expression.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import app.bridge.JsonUtils2;

public class JsBridgeResult {
    public Object data;
    public String message;
    public boolean success;
    public int errorCode;

    /**
     * Escapes a string for use inside a JSON string literal and appends it
     * to the builder, without the delimiting quotation marks.
     */
    private void outputString(StringBuilder builder, String string) {
        for (int i = 0, len = string.length(); i < len; i++) {
            char ch = string.charAt(i);
            switch (ch) {
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (ch < ' ') {
                        builder.append("\\u00").append(Character.forDigit(ch >> 4, 16))
                                .append(Character.forDigit(ch & 0xF, 16));
                    } else {
                        builder.append(ch);
                    }
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public JsBridgeResult setData(Object data) {
        this.data = data;
        return this;
    }

    public JsBridgeResult setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public JsBridgeResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public JsBridgeResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        {
            if (data != null) {
                builder.append("\"data\":");
                builder.append(JsonUtils2.toJsonString(data));
                builder.append(",");
            }
        }
        {
            if (message != null) {
                builder.append("\"message\":\"");
                outputString(builder, message);
                builder.append("\"").append(",");
            }
        }
        {
            builder.append("\"errorCode\":").append(errorCode).append(',');
        }
        {
            builder.append("\"success\":").append(Boolean.toString(success)).append(',');
        }
        {
            // ret is derived only from success and ignores errorCode, so a failed result with
            // errorCode 0 still reports HY_FAILED.
            if (success) {
                builder.append("\"ret\":").append("\"HY_SUCCESS\"");
            } else {
                builder.append("\"ret\":").append("\"HY_FAILED\"");
            }
        }
        builder.append('}');
        return builder.toString();
    }

}
