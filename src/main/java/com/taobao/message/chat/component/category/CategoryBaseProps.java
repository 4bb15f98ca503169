package com.taobao.message.chat.component.category;

/**
 * Props of a row component of the category list: its extra config (JSON).
 */
public class CategoryBaseProps {

    public String extra;

    public String getExtra() {
        return extra;
    }
}
