/*
 * Holds one process-wide set of pluggable providers and a small string config map, all reached
 * through getInstance. Callers fill providers through the setters or the public fields, then call
 * check. check fails fast on the four required providers and installs fallbacks for time,
 * multi-language and user tracking. Most getters return the stored field as is, so an unset
 * provider comes back null; getConfigCenter and getPinYinAdapter instead create and keep a default
 * on their first call. No member is synchronized, so configuration is expected to finish before
 * concurrent use.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultTimeProvider;
import com.taobao.message.kit.provider.DefaultUserTrackProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.ICurrentActivityProvider;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.provider.IDefaultConfigurableInfoProvider;
import com.taobao.message.kit.provider.IExpressionSummaryProvider;
import com.taobao.message.kit.provider.IMtopDomainProvider;
import com.taobao.message.kit.provider.IPaasAppkeyProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.MultiLanguageProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.IThreadPoolExecutorProvider;
import com.taobao.message.kit.util.PinYinUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :Config 配置管理 <br/>
 */
public class ConfigManager {
    /**
     * Backs getConfig and setConfig. It is a plain HashMap, so an absent key reads as null and a
     * later put for the same key replaces the value.
     */
    public Map<String, String> configStringMap = new HashMap<>();

    /**
     * 日志 provider
     */
    public LogProvider logAdapter;
    /**
     * 拼音 provider
     */
    public PinYinProvider pinYinAdapter;
    /**
     * 监控 provider
     */
    public MonitorProvider monitorAdapter;

    /**
     * 多语言 provider
     */
    public MultiLanguageProvider multiLanguageProvider;
    /**
     * 时间 provider
     */
    public TimeProvider timeProvider;
    /**
     * 配置额环境变量
     */
    public EnvParamsProvider envParamsProvider;
    /**
     * userTrackProvider
     */
    public UserTrackProvider mUserTrackProvider;
    /**
     * 页面埋点 provider
     */
    public PageTrackProvider mAlbeDorProvider;

    /**
     * 页面表达式摘要 provider
     */
    public IExpressionSummaryProvider mIExpressionSummaryProvider;
    /**
     * 自定义RT打印日志
     */
    public IRTExceptionHandler mRTExceptionHandler;

    /**
     * 线程池管理
     */
    public IThreadPoolExecutorProvider mThreadPoolExecutorProvider;
    /**
     * 资源file adapter
     */
    public FileSyncProvider mFileSyncProvider;

    /**
     * 配置中心
     */
    public IConfigCenter mConfigCenter;
    /**
     * AB方案
     */
    public IABSolitionProvider mABSolutionProvider;

    /**
     * mtop domain provider
     */
    public IMtopDomainProvider mIMtopDomainProvider;

    /**
     * paas appkey provider
     */
    public IPaasAppkeyProvider mIPaasAppkeyProvider;
    /**
     * 当前activity
     */
    public ICurrentActivityProvider mCurrentActivityProvider;

    /**
     * cvs-bizType provider
     */
    public ICvsBizTypeMapperProvider mCvsBizTypeMapperProvider;

    /**
     * 默认配置信息 provider
     */
    public IDefaultConfigurableInfoProvider mDefaultConfigurableInfoProvider;

    /**
     * Real provider behind ConfigurableInfoManager, which forwards reads and listener
     * registrations here once its init has run, so this must be set before then.
     */
    public ConfigurableInfoProvider mConfigurableInfoProvider;
    /**
     * 缺省构造函数
     */
    private ConfigManager() {}

    /**
     * The JVM initializes this nested holder on the first getInstance call, which creates the
     * single instance lazily without explicit locking. The field is public and not final, so it
     * can be replaced.
     */
    public static class SingletonHolder {
        /**
         * 实例
         */
        public static ConfigManager instance = new ConfigManager();
    }

    /**
     * 配置是否完成
     */
    public void check() {
        // The four checks run in this order and the first null one throws. A setup missing both
        // the log and env providers therefore reports only the log one. The pinyin check reads the
        // field directly, so without a setter it passes only if getPinYinAdapter has already
        // stored its fallback.
        if (logAdapter == null) {
            throw new RuntimeException("logAdapter is null");
        }
        if (pinYinAdapter == null) {
            throw new RuntimeException("pinYinAdapter is null");
        }
        if (envParamsProvider == null) {
            throw new RuntimeException("envProvider is null");
        }
        if (mFileSyncProvider == null) {
            throw new RuntimeException("FileSyncProvider is null");
        }
        // From here on nothing throws: optional providers that are still null get defaults, while
        // ones already set are kept.
        if (timeProvider == null) {
            timeProvider = new DefaultTimeProvider();
        }
        if (multiLanguageProvider == null) {
            // This fallback returns the caller's default for every key, so text is never
            // translated.
            multiLanguageProvider = new MultiLanguageProvider() {
                @Override
                public String getString(String key, String defaultValue) {
                    return defaultValue;
                }
            };
        }

        if (mUserTrackProvider == null) {
            mUserTrackProvider = new DefaultUserTrackProvider();
        }
    }

    /**
     * 获取AB方案Provider
     *
     * @return IABSolitionProvider
     */
    public IABSolitionProvider getABSolutionProvider() {
        return mABSolutionProvider;
    }

    /**
     * 通过key获取配置
     *
     * @param key key
     * @return config value
     */
    public String getConfig(String key) {
        // Reads only the local map filled by setConfig; it does not consult the config center.
        return configStringMap.get(key);
    }

    /**
     * 获取配置中心
     *
     * @return 配置中心
     */
    public IConfigCenter getConfigCenter() {
        // Lazily installs DefaultConfigCenter, whose getters echo the caller's defaults, so this
        // getter never returns null. A later setConfigCenter replaces that default.
        if (mConfigCenter == null) {
            mConfigCenter = new DefaultConfigCenter();
        }

        return mConfigCenter;
    }

    @SuppressWarnings("ALL")
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        // Returns null until setConfigurableInfoProvider is called; ConfigurableInfoManager uses
        // the result without a null check.
        return mConfigurableInfoProvider;
    }

    /**
     * 获得当前activity
     */

    public ICurrentActivityProvider getCurrentActivityProvider() {
        return mCurrentActivityProvider;
    }

    public ICvsBizTypeMapperProvider getCvsBizTypeMapperProvider() {
        return mCvsBizTypeMapperProvider;
    }

    @SuppressWarnings("ALL")
    public IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider() {
        return mDefaultConfigurableInfoProvider;
    }

    /**
     * 获取环境变量
     *
     * @return 环境变量接口
     */
    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    /**
     * 获取消息摘要Provider
     *
     * @return IExpressionSummaryProvider
     */
    public IExpressionSummaryProvider getExpressionSummaryProvider() {
        return mIExpressionSummaryProvider;
    }

    /**
     * Filled by setFileUploadProvider; check requires it to be non-null.
     */
    public FileSyncProvider getFileSyncProvider() {
        return mFileSyncProvider;
    }

    /**
     * mtop domain provider
     *
     * @return IMtopDomainProvider
     */
    public IMtopDomainProvider getIMtopDomainProvider() {
        return mIMtopDomainProvider;
    }

    public IPaasAppkeyProvider getIPaasAppkeyProvider() {
        return mIPaasAppkeyProvider;
    }

    /**
     * 获得日志 adapter
     *
     * @return 日志接口
     */
    public LogProvider getLogAdapter() {
        return logAdapter;
    }

    /**
     * 获得监控 adapter
     *
     * @return 监控接口
     */
    public MonitorProvider getMonitorAdapter() {
        // Not covered by check, so this stays null unless it is set.
        return monitorAdapter;
    }

    /**
     * Null until it is set or until check installs its fallback.
     */
    public MultiLanguageProvider getMultiLanguageProvider() {
        return multiLanguageProvider;
    }

    /**
     * 获取页面埋点Provider
     *
     * @return IAlbeDorProvider
     */
    public PageTrackProvider getAlbeDorProvider() {
        return mAlbeDorProvider;
    }

    /**
     * 获得拼音 adapter
     *
     * @return 拼音接口
     */
    public PinYinProvider getPinYinAdapter() {
        // When nothing was set, builds a provider that delegates each call to PinYinUtil and keeps
        // it, so later calls and check see the same object.
        if (pinYinAdapter == null) {
            pinYinAdapter = new PinYinProvider() {
                @Override
                public String getFullPinyin(final String name) {
                    return PinYinUtil.getFullPinyin(name);
                }

                @Override
                public String getSimplePinyin(final String name) {
                    return PinYinUtil.getSimplePinyin(name);

                }

                @Override
                public boolean pinyinCompare(final String input, final String source) {
                    return PinYinUtil.pinyinCompare(input, source);
                }
            };
        }
        return pinYinAdapter;
    }

    /**
     * 获得自定义接口
     *
     * @return IRTExceptionHandler
     */
    public IRTExceptionHandler getRTExceptionHandler() {
        return mRTExceptionHandler;
    }

    public IThreadPoolExecutorProvider getThreadPoolExecutorProvider() {
        return mThreadPoolExecutorProvider;
    }

    /**
     * Null until it is set or until check installs DefaultTimeProvider.
     */
    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    /**
     * 获取用户埋点Provider
     *
     * @return UserTrackProvider
     */
    public UserTrackProvider getUserTrackProvider() {
        // Null until it is set or until check installs DefaultUserTrackProvider.
        return mUserTrackProvider;
    }

    /**
     * 设置AB方案Provider
     *
     * @param mABSolutionProvider param mABSolutionProvider
     */
    public void setABSolutionProvider(IABSolitionProvider mABSolutionProvider) {
        this.mABSolutionProvider = mABSolutionProvider;
    }

    /**
     * 设置配置
     *
     * @param key key
     * @param value value
     */
    public void setConfig(String key, String value) {
        // Overwrites any earlier value for the key. A null value is stored and then reads back as
        // null, the same as an absent key.
        configStringMap.put(key, value);
    }

    /**
     * 设置配置中心
     *
     * @param configCenter param
     */
    public void setConfigCenter(IConfigCenter configCenter) {
        // Passing null clears the center, and the next getConfigCenter call installs a fresh
        // default.
        mConfigCenter = configCenter;
    }

    /**
     * 设置配置配置
     *
     * @param configurableInfoProvider param
     */
    public void setConfigurableInfoProvider(final ConfigurableInfoProvider configurableInfoProvider) {
        this.mConfigurableInfoProvider = configurableInfoProvider;
    }

    /**
     * 当前activity
     *
     * @param activityProvider 接口
     */
    public void setCurrentActivityProvider(ICurrentActivityProvider activityProvider) {
        this.mCurrentActivityProvider = activityProvider;
    }

    public void setCvsBizTypeMapperProvider(ICvsBizTypeMapperProvider cvsBizTypeMapperProvider) {
        this.mCvsBizTypeMapperProvider = cvsBizTypeMapperProvider;
    }

    /**
     * 设置默认配置信息provider
     *
     * @param defaultConfigurableInfoProvider 接口
     */
    @SuppressWarnings("ALL")
    public void setDefaultConfigurableInfoProvider(final IDefaultConfigurableInfoProvider defaultConfigurableInfoProvider) {
        this.mDefaultConfigurableInfoProvider = defaultConfigurableInfoProvider;
    }

    /**
     * 设置环境变量
     *
     * @param envProvider 接口
     */
    public void setEnvParamsProvider(EnvParamsProvider envProvider) {
        // Required by check; its failure message calls this provider envProvider.
        this.envParamsProvider = envProvider;
    }

    /**
     * 设置消息摘要provider
     *
     * @param expressionSummaryProvider IExpressionSummaryProvider
     */
    public void setExpressionSummaryProvider(IExpressionSummaryProvider expressionSummaryProvider) {
        this.mIExpressionSummaryProvider = expressionSummaryProvider;
    }

    /**
     * Despite its name, this stores the file sync provider that check requires and
     * getFileSyncProvider returns.
     */
    public void setFileUploadProvider(FileSyncProvider fileSyncProvider) {
        this.mFileSyncProvider = fileSyncProvider;
    }

    /**
     * 设置mtop domain provider
     *
     * @param provider 接口
     */
    public void setIMtopDomainProvider(final IMtopDomainProvider provider) {
        this.mIMtopDomainProvider = provider;
    }

    /**
     * 设置paas appkey
     *
     * @param provider IPaasAppkeyProvider
     */
    public void setIPaasAppkeyProvider(IPaasAppkeyProvider provider) {
        this.mIPaasAppkeyProvider = provider;
    }

    /**
     * 设置日志 adapter
     *
     * @param logAdapter 接口
     */
    public void setLogAdapter(LogProvider logAdapter) {
        // Required by check; setting null here after check makes the next check throw.
        this.logAdapter = logAdapter;
    }

    /**
     * 设置监控 adapter
     *
     * @param monitorAdapter 接口
     */
    public void setMonitorAdapter(MonitorProvider monitorAdapter) {
        this.monitorAdapter = monitorAdapter;
    }

    /**
     * setMultiLanguageProvider 多语言接口设置
     *
     * @param multiLanguageProvider 接口
     */
    public void setMultiLanguageProvider(MultiLanguageProvider multiLanguageProvider) {
        // Replaces any fallback check installed; null reverts to the no-translation fallback only
        // at the next check.
        this.multiLanguageProvider = multiLanguageProvider;
    }

    /**
     * 设置页面埋点provider
     *
     * @param albeDorProvider IAlbeDorProvider
     */
    public void setAlbeDorProvider(PageTrackProvider albeDorProvider) {
        this.mAlbeDorProvider = albeDorProvider;
    }

    /**
     * 设置拼音 adapter
     *
     * @param pinYinAdapter 接口
     */
    public void setPinYinAdapter(PinYinProvider pinYinAdapter) {
        // Passing null makes the next getPinYinAdapter call rebuild the PinYinUtil fallback, but a
        // check run before that call throws.
        this.pinYinAdapter = pinYinAdapter;
    }

    /**
     * 设置自定义接口
     *
     * @param traceHandler 接口
     */
    public void setRTTraceHandler(IRTExceptionHandler traceHandler) {
        this.mRTExceptionHandler = traceHandler;
    }

    public void setThreadPoolExecutorProvider(IThreadPoolExecutorProvider threadPoolExecutorProvider) {
        this.mThreadPoolExecutorProvider = threadPoolExecutorProvider;
    }

    /**
     * 设置时间参数
     *
     * @param timeProvider 接口
     */
    public void setTimeProvider(TimeProvider timeProvider) {
        // Null here is replaced by DefaultTimeProvider only when check runs again.
        this.timeProvider = timeProvider;
    }

    /**
     * 设置用户埋点provider
     *
     * @param userTrackProvider UserTrackProvider
     */
    public void setUserTrackProvider(UserTrackProvider userTrackProvider) {
        // Null here is replaced by DefaultUserTrackProvider at the next check.
        this.mUserTrackProvider = userTrackProvider;
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static ConfigManager getInstance() {
        // Every call returns the same holder instance unless the holder's public field has been
        // reassigned.
        return SingletonHolder.instance;
    }

    /**
     * Fallback center used by getConfigCenter. Each of the four lookups ignores the key and
     * returns the default it was given, e.g. getBusinessConfig("k", "x") returns "x".
     */
    public static class DefaultConfigCenter implements IConfigCenter {

        @Override
        public String getBusinessConfig(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getContainerConfig(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getDataConfig(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getDownGradeConfig(String key, String defaultValue) {
            return defaultValue;
        }
    };



}
