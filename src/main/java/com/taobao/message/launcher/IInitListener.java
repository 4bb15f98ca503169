package com.taobao.message.launcher;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * Told how the messaging SDK's init of an account goes: its state ("1" started, "2" done), success,
 * a repeated init that was already done, and un-init.
 */
public interface IInitListener extends EventChannelSupport {
    void setInitStatus(String identifier, String initState);

    void onInitSuccess(String identifier);

    void duplicateInitSuccess(String identifier);

    void onUnitSuccess(String identifier);
}
