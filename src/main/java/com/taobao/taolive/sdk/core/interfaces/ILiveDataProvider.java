package com.taobao.taolive.sdk.core.interfaces;

/**
 * Where the live SDK gets its live room data; the app may install its own.
 */
public interface ILiveDataProvider {
}
