package com.taobao.message.datasdk.facade.openpoint;

/**
 * Base of the data SDK's open points (hooks that business code registers per bizType).
 */
public interface IBaseSdkPoint {
    /** Called once on each new instance with the account and channel it serves. */
    void onInitContext(UserContext context);
}
