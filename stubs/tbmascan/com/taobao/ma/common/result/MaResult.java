package com.taobao.ma.common.result;

/**
 * Stand-in for the MA scan SDK's decode result: the text of the code that was found.
 */
public class MaResult {
    private final String text;

    public MaResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
