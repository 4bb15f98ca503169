package com.tmall.android.dai.stream;

import java.util.Map;

/**
 * What a stream scene does when it fires, registered by action type.
 */
public interface Action {
    boolean doAction(String name, Map data);
}
