/*
 * Supplies the message SDK's dependencies: most getters build a fresh implementation on every
 * call, some return what is registered in GlobalContainer, and two return null. Construction
 * stores the given EnvParamsProvider, which getEnvParamsProvider returns as is. As a side effect,
 * construction also hands a new CvsBizTypeMapper to the ConfigManager singleton. The configuration
 * provider reads Orange first, then falls back to a default provider looked up in GlobalContainer,
 * then to the caller's default.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultPageTrackProvider;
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
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.connect.MtopConnectionImpl;
import com.taobao.orange.OrangeConfig;

/**
 * Description : MessageSDK默认的provider实现
 */
public class DefaultDependencyProviderImpl implements DependencyProvider {
    public EnvParamsProvider mEnvParamsProvider;
    public static final String TAG = "DefaultDependencyProviderImpl";

    public DefaultDependencyProviderImpl(EnvParamsProvider envParamsProvider) {
        mEnvParamsProvider = envParamsProvider;
        initCvsBizTypeMapper();
    }

    private void initCvsBizTypeMapper() {
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
    }

    @Override
    public IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider() {
        // Returns null, so no default configurable info comes from here;
        // getConfigurableInfoProvider finds its fallback in GlobalContainer instead.
        return null;
    }

    @Override
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        // Each call creates a separate provider object.
        return new ConfigurableInfoProvider() {
            IDefaultConfigurableInfoProvider defaultProvider;

            {
                // The default provider is looked up once, when this object is built, so one
                // registered in GlobalContainer afterwards is not seen by an existing instance; a
                // null lookup just skips that fallback step.
                defaultProvider = GlobalContainer.getInstance().get(IDefaultConfigurableInfoProvider.class);
            }

            @Override
            public <T> T getConfig(String group, String key, T defValue) {
                // No default is passed to Orange, so null comes back when the key is absent.
                // The order of lookup is Orange, then the registered default
                // provider, then defValue, and each step is used only when the previous one gives
                // an empty or null result.
                String configVal = OrangeConfig.getInstance().getConfig(group, key, null);
                if (TextUtils.isEmpty(configVal)) {
                    if (null != defaultProvider) {
                        // Unchecked cast: the default provider's value is returned as T without
                        // conversion, so a type mismatch shows up only where the caller uses the
                        // result.
                        T v = (T) defaultProvider.getConfig(group, key);
                        if (null != v) {
                            return v;
                        }
                    }
                    return defValue;
                }
                // A non-empty Orange string goes through ValueUtil together with defValue and the
                // fallbacks are not consulted, so any Orange text hides the default provider's
                // value.
                return ValueUtil.getValue(configVal, defValue);
            }

            @Override
            public void registerConfigUpdateListener(String group, ConfigurableInfoUpdateListener listener) {
                if (Env.isDebug()) {
                    MessageLog.i(TAG, "registerConfigUpdateListener(" + group + "," + listener);
                }
                // A null listener or an empty group returns without registering anything.
                if (null == listener || TextUtils.isEmpty(group)) {
                    return;
                }
                // The lambda forwards Orange's group and changed keys unchanged to the listener;
                // each call adds one more Orange registration, and this class offers no way to
                // remove it.
                OrangeConfig.getInstance().registerListener(new String[]{group}, (configGroup, configItemKeys) -> listener.onConfigUpdate(configGroup, configItemKeys), true);

            }
        };
    }

    @Override
    public IConfigCenter getConfigCenter() {
        return new IConfigCenter() {
            @Override
            public String getBusinessConfig(String componentName, String key) {
                return ConfigCenterManager.getBusinessConfig(componentName, key);
            }

            @Override
            public String getDataConfig(String componentName, String key) {
                return ConfigCenterManager.getDataConfig(componentName, key);
            }

            @Override
            public String getDownGradeConfig(String componentName, String key) {
                return ConfigCenterManager.getBusinessConfig(componentName, key);
            }

            @Override
            public String getContainerConfig(String componentName, String key) {
                return ConfigCenterManager.getContainerConfig(componentName, key);
            }

        };
    }

    @Override
    public IBaseConnectionAdapter getDownstreamConnectionAdapter() {
        // Returns null; no downstream connection adapter is provided here.
        return null;
    }

    @Override
    public IBaseConnectionAdapter getUpstreamConnectionAdapter() {
        // A new MtopConnectionImpl on every call, as with the log, monitor, page-track, file-sync
        // and exception-handler getters below, so each caller gets its own object.
        return new MtopConnectionImpl();
    }

    @Override
    public EnvParamsProvider getEnvParamsProvider() {
        return mEnvParamsProvider;
    }

    @Override
    public LogProvider getLogAdapter() {
        return new TaoLogAdapter();
    }

    @Override
    public UserTrackProvider getUserTrackProvider() {
        // Returns whatever GlobalContainer holds for UserTrackProvider; nothing is built here as a
        // fallback.
        return GlobalContainer.getInstance().get(UserTrackProvider.class);
    }

    @Override
    public MonitorProvider getMonitorProvider() {
        return new DefaultMonitorProvider();
    }

    @Override
    public PageTrackProvider getAlbeDorProvider() {
        return new DefaultPageTrackProvider();
    }

    @Override
    public FileSyncProvider getFileSyncProvider() {
        return new TaoFileSyncProvider();
    }

    @Override
    public PinYinProvider getPinYinAdapter() {
        return new PinYinProvider() {
            @Override
            public String getFullPinyin(String text) {
                return PinYinUtil.getFullPinyin(text);
            }

            @Override
            public String getSimplePinyin(String text) {
                return PinYinUtil.getSimplePinyin(text);
            }

            @Override
            public boolean pinyinCompare(String source, String target) {
                return PinYinUtil.pinyinCompare(source, target);
            }
        };
    }

    @Override
    public IABSolitionProvider getABSolutionProvider() {
        return GlobalContainer.getInstance().get(IABSolitionProvider.class);
    }

    @Override
    public IRTExceptionHandler getRTExceptionHandler() {
        return new TaoRTExceptionProvider();
    }

    @Override
    public TimeProvider getTimeProvider() {
        // A TimeProvider registered in GlobalContainer takes precedence; only when there is none
        // is a new TaoTimeProvider built, on every such call.
        TimeProvider timeProvider = GlobalContainer.getInstance().get(TimeProvider.class);
        if (timeProvider != null) {
            return timeProvider;
        }
        return new TaoTimeProvider();
    }
}
