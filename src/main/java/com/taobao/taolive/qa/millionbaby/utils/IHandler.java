package com.taobao.taolive.qa.millionbaby.utils;

import android.os.Message;

/**
 * Receives the messages of a WeakHandler.
 */
public interface IHandler {
    void handleMessage(Message msg);
}
