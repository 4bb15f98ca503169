package com.taobao.message.chat.page.chat.chatparser;

import java.util.Map;

/**
 * What a chat intent parse ends with: its code (SUCCESS, or a negative code such as -112 when the
 * parse gave nothing) and the values written for the page.
 */
public class ParserResult {

    public static final int SUCCESS = 0;

    public int code;
    public Map<String, Object> data;

    public ParserResult(int code, Map<String, Object> data) {
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
