package com.taobao.taolive.sdk.utils;

/** The live SDK's handler callback: the same callback as the QA module's IHandler. */
public interface IHandler extends com.taobao.taolive.qa.millionbaby.utils.IHandler {
}
