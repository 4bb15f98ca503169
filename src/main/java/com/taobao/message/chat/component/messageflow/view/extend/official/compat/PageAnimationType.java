/*
 * Lists three page animation kinds, each holding a lowercase string key returned by getType.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

public enum PageAnimationType {
    BOTTOM("bottom"),
    RIGHT("right"),
    FADE("fade");
    public String type;
    PageAnimationType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
}
