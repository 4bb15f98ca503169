package com.taobao.android.dinamicx.bindingx;

/**
 * BindingX support for templates.
 */
public class DXBindingXManager {

    /**
     * The widget user id of a BindingX element reference: the part after the last ':' when the
     * reference carries a prefix ("ref:title" gives "title"), else the reference itself, trimmed.
     */
    public static String splitElement(String element) {
        if (element == null) {
            return null;
        }
        int i = element.lastIndexOf(':');
        return (i >= 0 ? element.substring(i + 1) : element).trim();
    }
}
