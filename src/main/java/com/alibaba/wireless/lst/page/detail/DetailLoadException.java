/*
 * Checked exception whose message DetailActivity shows in its load-error view.
 */
package com.alibaba.wireless.lst.page.detail;

public class DetailLoadException extends Exception {
    public DetailLoadException(String msg) {
        super(msg);
    }
}
