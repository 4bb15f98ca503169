package com.taobao.message.launcher.init.sync.recovery;

/**
 * One way to recover an account's message sync after a failure.
 */
public interface IRecovery {
    void recovery(String identifier);
}
