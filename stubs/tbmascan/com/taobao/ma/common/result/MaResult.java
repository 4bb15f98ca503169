package com.taobao.ma.common.result;

/**
 * Stand-in for the MA scan SDK's decode result: the type and the text of the code that was found.
 */
public class MaResult {
    private final MaType type;
    private final String text;

    public MaResult(String text) {
        this(null, text);
    }

    public MaResult(MaType type, String text) {
        this.type = type;
        this.text = text;
    }

    public MaType getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
