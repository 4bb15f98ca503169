package com.taobao.message.chat.util;

import io.reactivex.Observable;

/**
 * Rx helpers of the chat pages.
 */
public class RxUtil {

    /**
     * The source, or the default value when the source completes without emitting, so that a zip
     * over it still gets one item.
     */
    public static <T> Observable<T> notDirectCompleteWrapper(Observable<T> source, T defaultValue) {
        return source.defaultIfEmpty(defaultValue);
    }
}
