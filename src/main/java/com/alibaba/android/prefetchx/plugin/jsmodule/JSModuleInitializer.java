/*
 * Provides a lazily created process-wide singleton that holds five factories: disk cache, script
 * executor, network handler, zcache handler and load callback. Other plugin classes use these
 * factories to build their collaborators. init installs the supplied factories, puts a default in
 * place of each null one, and only then sets hasInit; calls to init after that return without
 * changing anything. Each getter throws a RuntimeException until init has run, which is why
 * CuberManager checks isHasInit before it writes to the cache.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IJavaScriptExecutor;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IPFXLoadCallbackHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IZcacheHandler;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.AVFSDiskCacheImpl;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.DefaultJSExecutorImpl;
import com.alibaba.android.prefetchx.plugin.jsmodule.impl.DefaultNetworkHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;

import java.util.Map;

/**
 * jsmodule 初始化管理器.
 *
 */
public final class JSModuleInitializer {
    public static final String TAG                 = "PrefetchX-JSModule";
    /**
     * Guards only the creation of the instance in getInstance; init and the getters do not take
     * it.
     */
    public static final Object sLock               = new Object();
    public static final boolean ENABLE_LOG          = false;
    public static JSModuleInitializer sInstance    = null;
    /**
     * Becomes true only once init has assigned all five factories, and nothing sets it back to
     * false.
     */
    public boolean hasInit                         = false;

    public DiskCacheFactory mDiskCacheFactory;
    public JavaScriptExecutorFactory mJSExecutorFactory;
    public NetworkRequestHandlerFactory mNetworkHandlerFactory;
    public ZcacheHandlerFactory mZcacheHandlerFactory;
    public LoadCallBackFactory mLoadCallbackFactory;

    /**
     * The default factory installed by setDiskCacheFactory builds a new AVFSDiskCacheImpl on each
     * call.
     */
    public interface DiskCacheFactory {
        @NonNull
        IDiskCache createDiskCache();
    }

    /**
     * The default factory passes the id straight to the DefaultJSExecutorImpl constructor.
     */
    public interface JavaScriptExecutorFactory {
        @NonNull
        IJavaScriptExecutor createScriptExecutor(@NonNull String id);
    }

    public interface NetworkRequestHandlerFactory {
        @NonNull INetworkRequestHandler createNetworkHandler();
    }

    public interface ZcacheHandlerFactory {
        @NonNull IZcacheHandler createZcacheHandler();
    }

    public interface LoadCallBackFactory {
        @NonNull IPFXLoadCallbackHandler createLoadCallback();
    }

    /**
     * 单例获取
     */
    public static JSModuleInitializer getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new JSModuleInitializer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each setter follows the same rule: a null factory is replaced by a default. The setters are
     * private, so factories can only be installed through init.
     */
    private void setDiskCacheFactory(@Nullable DiskCacheFactory factory) {
        if(factory == null) {
            factory = new DiskCacheFactory() {
                @NonNull
                @Override
                public IDiskCache createDiskCache() {
                    return new AVFSDiskCacheImpl();
                }
            };
        }

        mDiskCacheFactory = factory;
    }

    private void setJSExecutorFactory(@Nullable JavaScriptExecutorFactory factory) {
        if(factory == null) {
            factory = new JavaScriptExecutorFactory() {
                @NonNull
                @Override
                public IJavaScriptExecutor createScriptExecutor(@NonNull String id) {
                    return new DefaultJSExecutorImpl(id);
                }
            };
        }

        mJSExecutorFactory = factory;
    }

    private void setLoadCallbackFactory(@Nullable LoadCallBackFactory factory) {
        if(factory == null) {
            factory = new LoadCallBackFactory() {
                @NonNull
                @Override
                public IPFXLoadCallbackHandler createLoadCallback() {
                    // The default handler ignores every call, so the error and metric reports in
                    // CuberPreParser go nowhere unless a custom factory is given.
                    return new IPFXLoadCallbackHandler() {
                        @Override
                        public void loadError(WXSDKInstance mWXSDKInstance, String type, String description) {

                        }

                        @Override
                        public void trackLog(WXSDKInstance mWXSDKInstance, String LogKey, Map<String, String> props) {

                        }
                    };
                }
            };
        }

        mLoadCallbackFactory = factory;
    }

    private void setNetworkHandlerFactory(@Nullable NetworkRequestHandlerFactory factory) {
        if(factory == null) {
            factory = new NetworkRequestHandlerFactory() {
                @NonNull
                @Override
                public INetworkRequestHandler createNetworkHandler() {
                    return new DefaultNetworkHandler();
                }
            };
        }

        mNetworkHandlerFactory = factory;
    }

    private void setZcacheHandlerFactory(@Nullable ZcacheHandlerFactory factory) {
        if(factory == null) {
            factory = new ZcacheHandlerFactory() {
                @NonNull
                @Override
                public IZcacheHandler createZcacheHandler() {
                    // The default zcache handler returns null for every module name.
                    return new IZcacheHandler() {
                        @Nullable
                        @Override
                        public String getModuleData(String moduleName) {
                            return null;
                        }
                    };
                }
            };
        }

        mZcacheHandlerFactory = factory;
    }

    @NonNull
    public DiskCacheFactory getDiskCacheFactory() {
        // Every getter has this guard, so no factory can be read before init.
        if (!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mDiskCacheFactory;
    }

    @NonNull
    public JavaScriptExecutorFactory getJSExecutorFactory() {
        if (!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mJSExecutorFactory;
    }

    @NonNull
    public LoadCallBackFactory getLoadCallbackFactory() {
        if (!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mLoadCallbackFactory;
    }

    @NonNull
    public NetworkRequestHandlerFactory getNetworkHandlerFactory() {
        if (!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mNetworkHandlerFactory;
    }

    @NonNull
    public ZcacheHandlerFactory getZcacheHandlerFactory() {
        if (!hasInit) {
            throw new RuntimeException("prefetchX JSModule plugin not init yet. call init() first.");
        }
        return mZcacheHandlerFactory;
    }

    /**
     * 默认初始化，注册默认的实现类, 但建议第三方实现接口，自定义独立实现
     *
     */
    public void init() throws WXException {
        // Passing null for all five installs the default factory for each.
        init(null, null, null, null, null);
    }

    public boolean isHasInit(){
        return hasInit;
    }

    /**
     * 预加载npm初始化.
     *
     * @param diskCacheFactory   磁盘缓存方式，传入 null 将使用默认 AVFS SDK 缓存
     * @param executorFactory    JavaScript 脚本执行器，传入 null 将使用默认的 DefaultJSExecutorImpl
     *
     * @throws WXException 初始化异常
     */
    public void init(DiskCacheFactory diskCacheFactory, JavaScriptExecutorFactory executorFactory,
                     NetworkRequestHandlerFactory networkRequestHandlerFactory,ZcacheHandlerFactory zcacheHandlerFactory,LoadCallBackFactory loadCallBackFactory) throws WXException {
        // A repeat call is ignored even with different factories, so the first init fixes the
        // factories for the life of the process.
        if (hasInit) {
            return;
        }
        setDiskCacheFactory(diskCacheFactory);
        setJSExecutorFactory(executorFactory);
        setNetworkHandlerFactory(networkRequestHandlerFactory);
        setZcacheHandlerFactory(zcacheHandlerFactory);
        setLoadCallbackFactory(loadCallBackFactory);
        hasInit = true;

    }

}
