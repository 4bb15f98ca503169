/*
 * Declares the config operations a host side supplies: syncing a config space from a last version,
 * fetching configs by id, reading versions for several spaces, and registering or clearing update
 * listeners. Each query returns void and hands its result to an ICallbackResultCode; only
 * addListener returns a value, a boolean.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;

import java.util.List;
import java.util.Map;

@Keep
public interface IConfigOpenPoint {

    void syncConfigList(final String configSpaceId, final long lastVersion, final ICallbackResultCode<SyncConfigResult> callback);

    void getConfigByConfigId(final String configSpaceId, final List<String> configIds, final ICallbackResultCode<List<ConfigInfo>> callback);

    void getConfigVersion(final List<String> configSpaceIds, final ICallbackResultCode<Map<String, ConfigVersion>> callback);

    boolean addListener(final IConfigUpdateListener configUpdateListener);

    void removeAllListener();
}
