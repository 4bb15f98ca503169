package com.taobao.message.uikit.other;

/**
 * Opens pages for the message kit's views; a host app registers one in the GlobalContainer, and
 * the callers open the url through Nav when none is registered.
 */
public interface PageHandler {

    /** Opens the page; fromPage names the page it is opened from (for tracking), may be null. */
    void open(PageInfo pageInfo, String fromPage);
}
