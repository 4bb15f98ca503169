package com.taobao.message.kit.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

/**
 * Receives runtime error reports of the messaging kit.
 */
public interface IRTExceptionHandler {
    void onRTException(MsgRTExceptionInfo errorInfo);
}
