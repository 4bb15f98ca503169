/*
 * Hosts a Weex page inside a message-container component and keeps it in step with the host page.
 * On mount or new props, start merges the props and the page launch parameters into a WeexVO,
 * builds a fresh FrameLayout root and stops if the URL is empty or blacklisted. Otherwise it takes
 * a preloaded WXSDKInstance or creates one, and hooks render callbacks that put the Weex view into
 * the root and bubble status events. It then renders by URL, from a ZCache-served template, or
 * from a remotely fetched template. Page lifecycle changes and targeted NotifyEvents go through
 * fireEvent into mPipe, which is drained into Weex global events only after the first successful
 * render. Every render entry point ends in renderImpl on the main thread.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliweex.preLoad.WXPreLoadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 渲染 weex 容器
 */
@ExportComponent(
        name = WeexComponent.NAME,
        preload = true)
public class WeexComponent extends AbsComponent<WeexContract.WeexProps> implements WeexContract.Interface {

    public static final String TAG = "WeexComponent";

    /**
     * Returned by getName; onReceive also compares each event's target with it to decide which
     * events to pass into the Weex page, and onException uses it as the log tag.
     */
    public static final String NAME = "component.key.base.weex";
    public static final boolean Z_CACHE = false;
    /**
     * Key read from the "mpm_container_switch" config group in start; any value other than "0"
     * turns on the ZCache path, and a missing value defaults to "0" (off).
     */
    public static final String CONFIG_KEY_ZCACHE = "usezcache";

    /**
     * Replaced on every start that gets past the URL checks; until then it may be null or still
     * hold the previous, already destroyed instance.
     */
    public WXSDKInstance mInstance;
    /**
     * Recreated on every start, even when start returns early on an empty or blacklisted URL, so
     * getUIView then returns an empty frame.
     */
    public FrameLayout mRoot;
    /**
     * Bound to the main looper so the render overloads can move renderImpl, which touches views,
     * onto the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public WeexTemplateHelper mTemplateHelper = new WeexTemplateHelper();
    /**
     * Owns the lifecycle and pipe subscriptions; componentWillUnmount clears it, which disposes
     * both.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Checked before subscribing in onRenderSuccess so that repeated renders do not attach a
     * second consumer to mPipe.
     */
    private Disposable mPipeDisposable;
    private Disposable mLifecycleDisposable;
    /**
     * Receives every event passed to fireEvent; its consumer, which forwards to
     * fireGlobalEventCallback, is attached only in onRenderSuccess.
     */
    public StickyPipe<NotifyEvent> mPipe = new StickyPipe<>();
    /**
     * Written by the render listener and reported by getSnapshot.
     */
    public String mRenderStatus = "init"; //init,viewCreated,renderSuccess,refreshSuccess,exception
    public String mUrl;
    /**
     * The view handed over in onViewCreated; resize acts on this view rather than on mRoot, and it
     * stays null until the first view is created.
     */
    public View mWeexRootView; //weex render view

    public static final String CONFIG_URL_BLACKLIST = "weex_url_blacklist";
    /**
     * Filled once by the static initializer and compared against the page URL with its parameters
     * removed.
     */
    public static List<String> sBlackListUrls = new ArrayList<>();

    /**
     * Reset to true by every renderImpl, so only the first onRenderSuccess after each render
     * dispatches events; later successes for the same render are ignored.
     */
    public boolean mFirstRenderSuccess = true;

    private boolean mainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Warms an instance in WXPreLoadManager; start can later pick it up through
     * offerPreInitInstance for the same URL.
     */
    public static void preInit(String url, Map<String,Object> opt, String accountId) {
        WXPreLoadManager.getInstance().preInit(false, url, opt, accountId);
    }


    /**
     * <br>
     * 读输入流的内容，成为字符串，并且关闭输入流，读取过程中发生异常返回空字符串<br>
     *
     * @param inputStream inputStream
     * @return String
     */
    private String readStringAndClose(InputStream inputStream) {
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            // The bytes are decoded only after the whole stream is read, so a multibyte UTF-8
            // character split across two 1024-byte chunks still decodes correctly.
            result = baos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when reading fails, and any error from close is swallowed,
            // so the caller gets "" or the text and never an exception.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Shared by all render overloads and must run on the main thread. It clears the root, sizes it
     * from the VO, then asks the instance to render. A null VO, empty URL or missing instance only
     * logs a warning.
     */
    private void renderImpl(WeexVO vo, String template) {
        mFirstRenderSuccess = true;
        // Old Weex views are dropped so the view delivered by the next onViewCreated becomes the
        // only child.
        mRoot.removeAllViews();
        if(vo != null && !TextUtils.isEmpty(vo.wxUrl) && mInstance != null) {
            int width = vo.width;
            int height = vo.height;
            // A negative size means "leave that dimension alone". Example with no existing params,
            // width 750 and height -1: w becomes getRealPxByWidth(750) as an int and h becomes
            // MATCH_PARENT. Both dimensions are converted with the width-based scale.
            if (width >= 0 || height >= 0) {
                ViewGroup.LayoutParams params = mRoot.getLayoutParams();
                if (params == null) {
                    int w = width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                    int h = height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                    params = new ViewGroup.LayoutParams(w, h);
                    mRoot.setLayoutParams(params);
                } else {
                    if (width >= 0) {
                        params.width = Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                    }
                    if (height >= 0) {
                        params.height = Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                    }
                    mRoot.requestLayout();
                }
            }
            // Stored before rendering so the listener callbacks report the URL of this render.
            mUrl = vo.wxUrl;
            // With no template the instance loads the bundle from the URL; with one it renders
            // that string directly. In both cases the page name falls back to the URL when
            // pageName is null.
            if (TextUtils.isEmpty(template)) {
                mInstance.renderByUrl(vo.pageName == null ? vo.wxUrl : vo.pageName,
                        vo.wxUrl, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
            } else {
                mInstance.render(vo.pageName == null ? vo.wxUrl : vo.pageName, template, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
            }

            MessageLog.d(TAG + "renderUrl: ", vo.wxUrl);
        } else {
            MessageLog.w(TAG, "WeexVO or WeexUrl is null!!!");
        }
    }


    /**
     * Builds and starts a Weex instance from the props; called by componentWillMount and, after
     * the old instance is destroyed, by componentWillReceiveProps.
     */
    private void start(WeexContract.WeexProps props) {
        // The subscription is created only once, so a restart through componentWillReceiveProps
        // keeps a single lifecycle listener.
        if (mLifecycleDisposable == null || mLifecycleDisposable.isDisposed()) {
            mLifecycleDisposable = getRuntimeContext().getPageLifecycle().subscribe(pageLifecycle -> {
                    switch (pageLifecycle) {
                        case PAGE_CREATE:
                            if (null != mInstance) {
                                mInstance.onActivityCreate();
                            }
                            break;
                        case PAGE_START:
                            if (null != mInstance) {
                                mInstance.onActivityStart();
                            }
                            break;
                        case PAGE_PAUSE:
                            // Pause, destroy and resume are also announced to the page through
                            // fireEvent before the instance is told, so they travel through mPipe
                            // like any other event.
                            fireEvent(new NotifyEvent("viewDisAppear"));
                            if (null != mInstance) {
                                mInstance.onActivityPause();
                            }
                            break;
                        case PAGE_STOP:
                            if (null != mInstance) {
                                mInstance.onActivityStop();
                            }
                            break;
                        case PAGE_DESTORY:
                            fireEvent(new NotifyEvent<>("viewDestroy"));
                            if (null != mInstance) {
                                mInstance.onActivityDestroy();
                            }
                            break;
                        case PAGE_RESUME:
                            fireEvent(new NotifyEvent("viewAppear"));
                            if (null != mInstance) {
                                mInstance.onActivityResume();
                            }
                            break;
                    }
                },
                throwable -> MessageLog.e(TAG, throwable.toString()));
            mDisposables.add(mLifecycleDisposable);
        }
        // Props override VO fields only when they are set: strings only if non-empty, sizes only
        // if non-negative. Example: VO height 50 with props height 100 gives 100, while props
        // height -1 keeps 50.
        WeexVO vo = props.getWeexVO();
        if (vo == null) {
            vo = new WeexVO();
        }
        String url = props.getWeexUrl();
        if (!TextUtils.isEmpty(url)) {
            vo.wxUrl = url;
        }
        String data = props.getWeexData();
        if (!TextUtils.isEmpty(data)) {
            vo.data = data;
        }
        String pageName = props.getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            vo.pageName = pageName;
        }
        int height = props.getHeight();
        if (height >= 0) {
            vo.height = height;
        }
        int width = props.getWidth();
        if (width >= 0) {
            vo.width = width;
        }
        if (vo.opt == null) {
            vo.opt = new HashMap<>();
        }
        // Every launch parameter of the page is copied into a map and handed to Weex under the
        // "extData" option.
        Bundle bundle = getRuntimeContext().getParam();
        if (bundle != null && bundle.size() > 0) {
            Map<String, Object> dataMap = new HashMap<>();
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                dataMap.put(key, bundle.get(key));
            }
            vo.opt.put("extData", dataMap);
        }
        // Always set, even when the URL is empty and start is about to return.
        vo.opt.put("bundleUrl", vo.wxUrl);
        mRoot = new FrameLayout(getRuntimeContext().getContext());
        if (TextUtils.isEmpty(vo.wxUrl)) {
            MessageLog.e(TAG, "weexUrl is null!!!");
            return;
        }
        // The blacklist check ignores query parameters, so a listed URL is blocked whatever
        // parameters follow it.
        if(!CollectionUtil.isEmpty(sBlackListUrls) && sBlackListUrls.contains(URLUtil.getUrlWithoutParameters(vo.wxUrl))){
            MessageLog.e(TAG, "weexUrl is in blackList!!!");
            return;
        }
        // A preloaded instance for this URL is preferred; only when none is offered is a new
        // instance created.
        mInstance = WXPreLoadManager.getInstance().offerPreInitInstance(vo.wxUrl,getRuntimeContext().getContext());
        if (mInstance == null) {
            MessageLog.d("RenderPresenter", "preinit -> failed ,and  new AliWXSDKInstance ");
            mInstance = new WXSDKInstance(getRuntimeContext().getContext());
        }
        // Sizeable pages render into an OreoWXRenderContainer with a transparent background
        // instead of the default container.
        if (props.isSizeable()) {
            OreoWXRenderContainer container = new OreoWXRenderContainer(mInstance.getContext());
            container.setBackgroundColor(Color.TRANSPARENT);
            mInstance.setRenderContainer(container);
        }
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxSDKInstance, View view) {
                mRenderStatus = "viewCreated";
                mWeexRootView = view;
                // The Weex view fills mRoot; the size of mRoot itself comes from renderImpl.
                mRoot.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                BubbleEvent event = new BubbleEvent<>("event.base.weex.viewCreated");
                dispatch(event);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                if (mFirstRenderSuccess) {
                    mFirstRenderSuccess = false;
                    mRenderStatus = "renderSuccess";
                    BubbleEvent event = new BubbleEvent<>("event.base.weex.renderSuccess");
                    event.intArg0 = width;
                    event.intArg1 = height;
                    event.strArg0 = mUrl;
                    Map map = new HashMap<>();
                    map.put("width", width);
                    map.put("height", height);
                    map.put("url", mUrl);
                    event.data = map;
                    dispatch(event);
                    // This second event carries the render listener itself as its payload.
                    BubbleEvent frameManager = new BubbleEvent<>("event.base.frame.asyncMount", this);
                    dispatch(frameManager);

                    // From here on, events in mPipe reach the page as global events; the
                    // disposed-check keeps one consumer across re-renders.
                    if (mPipeDisposable == null || mPipeDisposable.isDisposed()) {
                        mPipeDisposable = mPipe.getObservable().subscribe(
                                notifyEvent -> {
                                    if (mInstance != null) {
                                        mInstance.fireGlobalEventCallback(notifyEvent.name, notifyEvent.data);
                                    }
                                },
                                throwable -> MessageLog.e(TAG, throwable.toString()));
                        mDisposables.add(mPipeDisposable);
                    }
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                // A refresh only updates the status; no event is dispatched.
                mRenderStatus = "refreshSuccess";
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                // A failure is logged and bubbled as renderFail with the URL and an "errCode;msg"
                // string, both also put in the event's data map.
                mRenderStatus = "exception";
                MessageLog.e(NAME, errCode + ";" + msg);
                BubbleEvent event = new BubbleEvent<>("event.base.weex.renderFail");
                event.strArg0 = mUrl;
                event.strArg1 = errCode+";"+msg;
                Map map = new HashMap<>();
                map.put("errCode", errCode);
                map.put("errMsg", msg);
                map.put("url", mUrl);
                event.data = map;

                dispatch(event);
            }
        });
        // 直接render，需要主动调onInstanceReady
        mInstance.onInstanceReady();
        // The Weex instance id becomes the component id only when no id was set before.
        if(TextUtils.isEmpty(getId())) {
            setId(mInstance.getInstanceId());
        }
        // A pre-downloaded instance gets no render call here.
        if (mInstance.isPreDownLoad()) {
            //预请求的实例
            return;
        }
        boolean useZcache = false;
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (null != configurableInfoProvider) {
            useZcache = !"0".equals(configurableInfoProvider.getConfig("mpm_container_switch", CONFIG_KEY_ZCACHE, "0"));
        }
        // On the ZCache path the lookup URL starts as null and is set only when the URL has
        // wh_weex=true. In that case every occurrence of the host H in the URL becomes
        // "H.local.weex".
        if (useZcache) {
            url = null;

            String originUrl = vo.wxUrl;
            try {
                Uri uri = Uri.parse(originUrl);
                boolean disablePackageApp = uri.getBooleanQueryParameter("wh_weex", false);
                if (disablePackageApp) {
                    String host = uri.getHost();
                    String replaceHost = uri.getHost() + ".local.weex";
                    if (null != host) {
                        url = originUrl.replace(host, replaceHost);
                    }

                }

            } catch (Exception e) {
                MessageLog.e("getResponseByPackageApp error:" + e.getMessage());
            }
            // The callback renders the cached template when a stream comes back, and otherwise
            // falls back to rendering by URL.
            final WeexVO callbackVo = vo;
            WVPackageAppRuntime.getZCacheResourceResponse(url, (ZCacheResourceResponse result) -> {
                                                                    if (null != result && null != result.inputStream) {
                                                                        render(callbackVo,readStringAndClose(result.inputStream));
                                                                    } else {
                                                                        render(callbackVo);
                                                                    }
                                                                }

            );
        } else {
            // A positive cache time from the props is passed on as the timeout of render(vo, int),
            // which fetches the template through mTemplateHelper.
            if (props.getCacheTime() > 0) {
                render(vo, props.getCacheTime());
            } else {
                render(vo);
            }
        }
    }

    @Override
    public void componentWillMount(WeexContract.WeexProps props) {
        super.componentWillMount(props);
        start(props);
    }

    @Override
    public void componentWillReceiveProps(WeexContract.WeexProps props) {
        // On new props the old instance is destroyed and the root is cleared before start builds a
        // fresh instance. start keeps the existing lifecycle subscription in mDisposables.
        super.componentWillReceiveProps(props);
        if (null != mInstance) {
            mInstance.destroy();
        }
        mRoot.removeAllViews();
        start(props);
    }

    /**
     * 从页面的widget树中移除节点时会被调用（不代表没有使用了）
     * 你可以在这儿销毁资源
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();

        // Subscriptions are disposed first so no more lifecycle or pipe events reach the instance,
        // then it gets a final destroy callback and is destroyed.
        mDisposables.clear();
        if (null != mInstance) {
            mInstance.onActivityDestroy();
            mInstance.destroy();
        }
    }

    @Override
    public void fireEvent(NotifyEvent event) {
        MessageLog.d(TAG + "fireEvent: ", event.name);
        mPipe.onNext(event);
    }

    @Override
    public WXSDKInstance getInstance() {
        return mInstance;
    }

    @Override
    public String getInstanceId() {
        // Returns an empty string while no instance exists.
        return mInstance == null ? "" : mInstance.getInstanceId();
    }

    /**
     * 返回了Weex页面的 snapshot
     */
    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> snapshot = new HashMap<>(2);
        snapshot.put("url", mUrl);
        snapshot.put("renderStatus", mRenderStatus);
        return snapshot;
    }

    /**
     * 返回跟布局
     */
    @Nullable
    @Override
    public View getUIView() {
        return mRoot;
    }

    /**
     * Receive event
     */
    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        super.onReceive(notifyEvent);
        // A targeted event is forwarded to the page as a whole, and the name switch below still
        // runs for it.
        if (NAME.equals(notifyEvent.target)) {
            fireEvent(notifyEvent);
        }
        switch (notifyEvent.name) {
            case "event.weex.render":
                if (notifyEvent.object != null && notifyEvent.object instanceof WeexVO) {
                    render((WeexVO) notifyEvent.object);
                }
                break;
            case "event.base.container.onBackPress":
                if (mInstance != null) {
                    mInstance.onBackPressed();
                }
                break;
            case "event.base.container.onActivityResult":
                if (mInstance != null && notifyEvent.object != null && notifyEvent.object instanceof Intent) {
                    mInstance.onActivityResult(notifyEvent.intArg0, notifyEvent.intArg1, (Intent) notifyEvent.object);
                }
                break;
            case "event.weex.resize.set":
                // Arguments come from intArg0 (height), intArg1 (width) and the object cast to int
                // (animated), which defaults to 0 when the object is null.
                resize(notifyEvent.intArg0, notifyEvent.intArg1, notifyEvent.object != null ? (int) notifyEvent.object : 0);
                break;
        }

    }

    /**
     * 调整尺寸
     */
    @Override
    public void resize(int height, int width, int animated) {
        MDCUtil.resize(mWeexRootView, height, width, animated);
    }

    @Override
    public void render(WeexVO vo) {
        // Callers off the main thread are posted to mHandler, because renderImpl changes views.
        if (!mainThread()) {
            mHandler.post(() -> {
                renderImpl(vo, null);
            });
        } else {
            renderImpl(vo, null);
        }
    }

    /**
     * 渲染过程
     */
    @Override
    public void render(WeexVO vo, String template) {
        if (!mainThread()) {
            mHandler.post(() -> {
                renderImpl(vo, template);
            });
        } else {
            renderImpl(vo, template);
        }
    }


    @Override
    public void render(WeexVO vo, int timeout) {
        // A null VO is ignored and timeout 0 means a plain URL render. Any other value sets the
        // helper's timeout and fetches the template remotely: on success it renders the template
        // returned by getMemTpl, and on failure it falls back to rendering by URL.
        if (vo != null) {
            if (timeout == 0) {
                render(vo);
            } else {
                mTemplateHelper.setTimeout(timeout);
                mTemplateHelper.renderRemote(getRuntimeContext().getContext(), vo.wxUrl, false, new WeexTemplateHelper.TaskListener() {
                    @Override
                    public void onFinish(String template) {
                        render(vo, mTemplateHelper.getMemTpl(template));
                    }

                    @Override
                    public void onFail() {
                        render(vo);
                    }
                });
            }
        }

    }

    /**
     * Component name
     */
    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Get component version
     */
    @Override
    public int getVersion() {
        // Fixed version number reported for this component.
        return 1;
    }

    static {
        // Runs once when the class loads, so the blacklist reflects the config at that moment. A
        // parse failure is logged and leaves the list empty, and each array item is added as its
        // String.valueOf form.
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (configurableInfoProvider!= null) {
            String blackListConfig = configurableInfoProvider.getConfig("mpm_container_switch", CONFIG_URL_BLACKLIST, "");
            if(!TextUtils.isEmpty(blackListConfig)) {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = JSON.parseArray(blackListConfig);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
                if(!CollectionUtil.isEmpty(jsonArray)) {
                    JAVA8.map(jsonArray, item -> sBlackListUrls.add(String.valueOf(item)));
                }
            }
        }
    }
}
