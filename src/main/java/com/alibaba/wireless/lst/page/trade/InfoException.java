/*
 * Checked exception that carries only a message string.
 */
package com.alibaba.wireless.lst.page.trade;

public class InfoException extends Exception {
    public InfoException(String str) {
        super(str);
    }
}
