package com.taobao.message.kit;

import com.taobao.message.kit.network.IBaseConnectionAdapter;

/**
 * Installs the host app's DependencyProvider into the kit: every provider goes to ConfigManager
 * (then checked), the connections are kept here, and ConfigurableInfoManager starts answering
 * from the real configuration.
 */
public class DependencyManager {

    private static IBaseConnectionAdapter sUpstreamConnectionAdapter;
    private static IBaseConnectionAdapter sDownstreamConnectionAdapter;

    public static void injectDependency(DependencyProvider provider) {
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.setEnvParamsProvider(provider.getEnvParamsProvider());
        configManager.setLogAdapter(provider.getLogAdapter());
        configManager.setMonitorAdapter(provider.getMonitorProvider());
        configManager.setPinYinAdapter(provider.getPinYinAdapter());
        configManager.setFileUploadProvider(provider.getFileSyncProvider());
        configManager.setTimeProvider(provider.getTimeProvider());
        configManager.setUserTrackProvider(provider.getUserTrackProvider());
        configManager.setAlbeDorProvider(provider.getAlbeDorProvider());
        configManager.setRTTraceHandler(provider.getRTExceptionHandler());
        configManager.setABSolutionProvider(provider.getABSolutionProvider());
        configManager.setConfigCenter(provider.getConfigCenter());
        configManager.setDefaultConfigurableInfoProvider(provider.getDefaultConfigurableInfoProvider());
        configManager.setConfigurableInfoProvider(provider.getConfigurableInfoProvider());
        sUpstreamConnectionAdapter = provider.getUpstreamConnectionAdapter();
        sDownstreamConnectionAdapter = provider.getDownstreamConnectionAdapter();
        configManager.check();
        ConfigurableInfoManager.getInstance().init();
    }

    public static IBaseConnectionAdapter getUpstreamConnectionAdapter() {
        return sUpstreamConnectionAdapter;
    }

    public static IBaseConnectionAdapter getDownstreamConnectionAdapter() {
        return sDownstreamConnectionAdapter;
    }
}
