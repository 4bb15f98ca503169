package com.taobao.taolive.sdk.utils;

/** The live SDK's weak main-thread handler: the QA module's WeakHandler for an SDK IHandler. */
public class WeakHandler extends com.taobao.taolive.qa.millionbaby.utils.WeakHandler {
    public WeakHandler(IHandler handler) {
        super(handler);
    }
}
