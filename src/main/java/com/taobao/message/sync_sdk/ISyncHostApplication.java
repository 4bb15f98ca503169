package com.taobao.message.sync_sdk;

import com.taobao.messagesdkwrapper.syncsdk.host.IHostApplication;

/**
 * The app as the sync engine's host: app key, device, channels, logging and accounts, as the
 * cross-platform sync SDK asks for them.
 */
public interface ISyncHostApplication extends IHostApplication {
}
