package com.taobao.taolive.sdk.core.interfaces;

/**
 * The signed-in user as the live SDK sees it, supplied by the app.
 */
public interface ILoginStrategy {

    String getNick();

    String getUserId();

    String getSid();
}
