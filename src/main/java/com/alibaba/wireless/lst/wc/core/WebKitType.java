/*
 * Lists the two WebView engine kinds: UC and the system one.
 */
package com.alibaba.wireless.lst.wc.core;

public enum WebKitType {
    UC,
    SYSTEM;
}
