package com.taobao.message.launcher;

/**
 * Told how the messaging SDK's init of an account goes: its state ("1" started, "2" done), success,
 * a repeated init that was already done, and un-init.
 */
public interface IInitListener {
    void setInitStatus(String identifier, String initState);

    void onInitSuccess(String identifier);

    void duplicateInitSuccess(String identifier);

    void onUnitSuccess(String identifier);
}
