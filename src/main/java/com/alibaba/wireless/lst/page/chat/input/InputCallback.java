/*
 * Callback for input events, tagged by a Type constant and followed by free-form extra arguments.
 */
package com.alibaba.wireless.lst.page.chat.input;

public interface InputCallback {

    enum Type {
        FOCUS_EDIT,
    }

    void onInput(Type type, Object... args);
}
