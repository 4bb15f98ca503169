package com.taobao.message.kit;

import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.IDefaultConfigurableInfoProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;

/**
 * Everything the host app hands the messaging kit (see DependencyManager.injectDependency).
 */
public interface DependencyProvider {
    IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider();

    ConfigurableInfoProvider getConfigurableInfoProvider();

    IConfigCenter getConfigCenter();

    IBaseConnectionAdapter getDownstreamConnectionAdapter();

    IBaseConnectionAdapter getUpstreamConnectionAdapter();

    EnvParamsProvider getEnvParamsProvider();

    LogProvider getLogAdapter();

    UserTrackProvider getUserTrackProvider();

    MonitorProvider getMonitorProvider();

    PageTrackProvider getAlbeDorProvider();

    FileSyncProvider getFileSyncProvider();

    PinYinProvider getPinYinAdapter();

    IABSolitionProvider getABSolutionProvider();

    IRTExceptionHandler getRTExceptionHandler();

    TimeProvider getTimeProvider();
}
