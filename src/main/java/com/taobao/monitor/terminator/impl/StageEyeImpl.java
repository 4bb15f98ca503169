/*
 * Tracks one activity page at a time: start records the page in the history trail and builds a
 * page model unless the class or its url path is blacklisted, the record methods append elements
 * to that model, and stop decides whether to analyse it before clearing it. On resume the window
 * callback is wrapped in a dynamic proxy, so touches and keys reach an action analyzer that also
 * restarts the visible timer after valid interaction. Analysis scans the decor view and any top
 * dialog. It reports at once when error codes or UI errors exist and the per-page-type time limits
 * pass, or, for clean H5 pages, leaves reporting to a WebView content callback. Reporting appends
 * history pages, visible duration and collector-chain data, then finishes the model. The fields
 * are shared mutable state, cleared when the current activity stops.
 */
package com.taobao.monitor.terminator.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taobao.monitor.terminator.CollectorHolder;
import com.taobao.monitor.terminator.StageEye;
import com.taobao.monitor.terminator.collector.Call;
import com.taobao.monitor.terminator.collector.CollectorChainCompose;
import com.taobao.monitor.terminator.common.NotSupportException;
import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.logger.Logger;
import com.taobao.monitor.terminator.sysevent.ActionAnalyzer;
import com.taobao.monitor.terminator.sysevent.WindowCallbackProxy;
import com.taobao.monitor.terminator.ui.UiAnalyzerGroup;
import com.taobao.monitor.terminator.ui.UiAnalyzerResult;
import com.taobao.monitor.terminator.ui.UiAnalyzerResultGroup;
import com.taobao.monitor.terminator.ui.UiContentErgodicImpl;
import com.taobao.monitor.terminator.ui.UiErgodic;
import com.taobao.monitor.terminator.ui.UiWebViewCallbackAnalyzer;
import com.taobao.monitor.terminator.ui.dialog.DialogUtils;
import com.taobao.monitor.terminator.utils.TimeUtils;
import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * StageEye的默认实现<br>
 *     1、在页面开始时创建StageModel，在页面结束时分析并重置<br>
 *     2、收集页面的阶段、错误、异常等信息<br>
 *     3、分析判断页面是否异常，决定是否上报<br>
 *     4、拦截Window的触摸和按键事件以记录交互行为
 */
public class StageEyeImpl implements StageEye,StageLifecycle {

    public static final String TAG = "StageEyeImpl";

    //链式调用的采集器
    public final CollectorChainCompose compose = new CollectorChainCompose();
    //行为分析器，用于识别页面上的交互事件
    public ActionAnalyzer actionAnalyzer = null;
    //StageModel代表的是一个页面的所有信息，包括内容、异常等
    public StageModel stageModel;
    //visible的起始时间
    public long startTime = 0;
    //缓存最近的页面，最大5个
    public LRUCache<HistoryData> historyData = new LRUCache<>(5);
    //当前的历史数据
    public HistoryData currentData;
    //当前页面对应的Activity hashCode
    public int activityHashCode;

    /**
     * The AppLifecycle instance is built with this object and not stored here, so any link back to
     * this class is held by AppLifecycle itself.
     */
    public StageEyeImpl() {
        new AppLifecycle(this);
    }

    /**
     * stage记录接口
     */
    @Override
    public void onStage(String bizType, String stageName, Map<String, Object>... values) {
        // Stage records carry no message; like the other record methods, passing more than one map
        // throws NotSupportException, and the record is dropped when no page model exists.
        addElement2Model(bizType, stageName, "STAGE", null, values);
    }

    /**
     * error记录接口
     */
    @Override
    public void onError(String bizType, String errorCode, String errorMessage, Map<String, Object>... values) {
        // Only ERROR elements become error codes in StageModelImpl and make condition() pass at
        // stop; EXCEPTION elements are stored but not counted.
        addElement2Model(bizType, errorCode, "ERROR", errorMessage, values);
    }

    /**
     * exception记录接口
     */
    @Override
    public void onException(String bizType, String errorCode, String errorMessage, Map<String, Object>... values) {
        addElement2Model(bizType, errorCode, "EXCEPTION", errorMessage, values);
    }


    /**
     * 页面开始的回调<br>
     *     后续的分析都基于此时间进行
     */
    @Override
    public void start(Activity activity) {
        //重置visible开始时间
        this.startTime = TimeUtils.time();
        String activityClassName = activity.getClass().getName();
        // Stored so that stop() and the analysis act only for the same activity instance that
        // started this page.
        this.activityHashCode = activity.hashCode();
        String pageName;
        String pageUrl = null;
        // Cleared before any early return, so a blacklisted or windowless page leaves no model and
        // every record call is dropped until the next start.
        this.stageModel = null;
        this.actionAnalyzer = null;

        //更新历史页面轨迹数据
        Intent intent = activity.getIntent();
        if (intent != null) {
            pageUrl = intent.getDataString();
        }
        // With activity class DetailActivity and intent data D the history name is
        // "DetailActivity|D"; without data it is just "DetailActivity".
        if (TextUtils.isEmpty(pageUrl)) {
            pageName = activity.getClass().getSimpleName();
        } else {
            pageName = activity.getClass().getSimpleName() + "|" + pageUrl;
        }
        currentData = new HistoryData(pageName);
        // Added before the blacklist checks, so blacklisted pages still show up in the history
        // trail, which keeps the last 5 entries.
        historyData.add(currentData);

        //如果当前页面已经加入页面黑名单，就没必要创建stage进行信息收集
        if (PageConfigure.inBlackPage(activityClassName)) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }

        //如果页面url的路径在黑名单，就没必要创建stage进行信息收集
        if (!TextUtils.isEmpty(pageUrl) && PageConfigure.inBlackPage(WebPathUtils.getUrlPath(pageUrl))) {
            return;
        }
        //构建页面的stage实体
        stageModel = StageModelFactory.createStageModel(activityClassName, pageUrl);
    }


    /**
     * 页面结束的回调<br>
     *     满足条件时分析页面异常，之后重置状态
     */
    @Override
    public void stop(Activity activity) {
        Logger.e(TAG, "currentPageName", activity.getClass().getName());
        // Analysis runs only if a model exists, the stopping activity is the one that started this
        // page and condition() allows it.
        if (stageModel != null && activity.hashCode() == activityHashCode && condition()) {
            long start = SystemClock.uptimeMillis();
            analysisError(activity);
            Logger.e(TAG, "analysis error cost:" + (SystemClock.uptimeMillis() - start));
        }
        // A stop from another activity, such as the previous page stopping after the next one has
        // started, leaves the current page untouched.
        if (activity.hashCode() != activityHashCode) {
            return;
        }
        // The model and timer are reset on every stop of the current page, analysed or not, so
        // later events stop landing in this page's stage.
        stageModel = null;
        actionAnalyzer = null;
        startTime = 0;
        //重置自定义扩展采集器
        CollectorHolder.setExtendCollector(null);
    }

    /**
     * 生命周期通告 <br>
     *     生命周期会被记录在stage中以便分析
     */
    @Override
    public void notifyLifecycle(Activity activity, String lifecycleType) {
        // The stage name looks like "MainActivity@12345_onResume", recorded as SYSTEM with no map,
        // so it never counts as an error code.
        addElement2Model("APP_INFO", activity.getClass().getSimpleName() + "@"
                + activity.hashCode() + "_" + lifecycleType, "SYSTEM");
    }

    /**
     * Activity onResume时包装Window的Callback，以便捕捉交互事件
     */
    public void onActivityResumed(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // No model means a blacklisted or windowless page, which gets no callback wrapping.
            if (stageModel == null) {
                return;
            }
            wrapWindowCallback(window);
        }
    }

    /**
     * 用代理包装Window的Callback，把事件交给行为分析器
     */
    private void wrapWindowCallback(Window window) {
        try {
            Window.Callback callback = window.getCallback();
            if (callback != null) {
                //行为分析器在这个页面尚未创建 以便捕捉该页面上的交互操作
                if (actionAnalyzer == null) {
                    // A window wrapped for an earlier page is wrapped again around its real
                    // callback, so proxies never stack.
                    if (Proxy.isProxyClass(callback.getClass())
                            && Proxy.getInvocationHandler(callback) instanceof WindowCallbackProxy) {
                        callback = ((WindowCallbackProxy) Proxy.getInvocationHandler(callback)).real;
                    }
                    // The proxy implements only Window.Callback and forwards calls through
                    // WindowCallbackProxy to the unwrapped callback.
                    actionAnalyzer = createActionAnalyzer();
                    ClassLoader classLoader = getClass().getClassLoader();
                    WindowCallbackProxy handler = new WindowCallbackProxy(callback, actionAnalyzer);
                    window.setCallback((Window.Callback) Proxy.newProxyInstance(classLoader, new Class[] {Window.Callback.class}, handler));
                }
            }
        } catch (Exception e) {
            // Any failure leaves the window's existing callback in place and the page without an
            // action analyzer.
            e.printStackTrace();
        }
    }


    /**
     * 构建行为分析器
     */
    private ActionAnalyzer createActionAnalyzer() {
        return new ActionAnalyzer(new ActionAnalyzer.Callback() {
            // Captured when the analyzer is built, so click positions go to the page that was
            // current at wrap time even after currentData moves on.
            private final HistoryData data = currentData;
            @Override
            public void onDownAction(MotionEvent event) {
                if (data != null) {
                    //如果是down事件，通过data记录当前的点击事件x、y的位置
                    data.updateClickLocation(event.getX(), event.getY());
                }
                // stageModel is read at event time, so touches after stop add nothing.
                if (stageModel != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("X", event.getX());
                    map.put("Y", event.getY());
                    // 记录一个STAGE类型的down事件
                    StageElement element = StageElementFactory.create("APP_INFO", "Touch", "STAGE", map);
                    stageModel.addStageElement(element);
                }
            }

            @TargetApi(12)
            @Override
            public void onKeyAction(KeyEvent event) {
                if (stageModel != null) {
                    Map<String, Object> map = new HashMap<>();
                    // keyCodeToString needs API 12 and yields names such as "KEYCODE_BACK".
                    map.put("key", KeyEvent.keyCodeToString(event.getKeyCode()));
                    StageElement element = StageElementFactory.create("APP_INFO", "Key", "STAGE", map);
                    stageModel.addStageElement(element);
                }
            }

            @Override
            public void onValidAction() {
                // 有效交互后重新计时
                startTime = TimeUtils.time();
            }
        });
    }

    /**
     * 分析页面是否异常<br>
     *     有错误码或UI异常时，满足时间条件则上报<br>
     *     否则对H5页面进一步检查WebView内容
     */
    private void analysisError(Activity activity) {
        //解析UI
        UiResult uiResult = analysisUi(activity);

        Logger.e(TAG, "hasUiError:" + uiResult.hasUiError);
        // Neither error codes nor UI errors: only a clean H5 page gets a further WebView content
        // check, and clean pages of other types end here unreported.
        if (!stageModel.hasErrorCode() && !uiResult.hasUiError) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            if (Switcher.value("needH5VisiblePicture", true) && "H5".equals(uiResult.pageType)) {
                // The model and duration are captured now, because stop() clears stageModel and
                // startTime right after this returns while the callback may fire later.
                final StageModel model = stageModel;
                final long duration = TimeUtils.time() - startTime;
                UiWebViewCallbackAnalyzer analyzer = new UiWebViewCallbackAnalyzer(new UiWebViewCallbackAnalyzer.UiWebViewCallback() {
                    @Override
                    public void callback(UiAnalyzerResult uiAnalyzerResult) {
                        model.setPageType("UNKNOWN");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("result", uiAnalyzerResult.getDetail());
                        StageElement element = StageElementFactory.create("APP_INFO", "UiAnalyzer", "ERROR", uiAnalyzerResult.getSummary(), map);
                        model.addStageElement(element);
                        // Reports with the captured duration; this path skips timeCondition.
                        doAppendErrorInfo(activity, model, duration);
                    }
                });
                View view = window.getDecorView();
                UiErgodic ergodic = new UiContentErgodicImpl(analyzer);
                ergodic.ergodic(view);
            }
        } else if (timeCondition(uiResult)) {
            // 需要上传失败页面的数据
            Logger.e(TAG, "hasError:" + stageModel.hasErrorCode());
            // Reached with error codes or UI errors, and sent only when timeCondition passes for
            // the page type.
            doAppendErrorInfo(activity, stageModel);
        }
    }

    /**
     * 补充错误信息并上报
     * @param activity
     * @param stageModel
     */
    private void doAppendErrorInfo(Activity activity, StageModel stageModel) {
        // Measured against startTime, so this is called while the page's timer is still set.
        doAppendErrorInfo(activity, stageModel, TimeUtils.time() - startTime);
    }

    /**
     * The order is history, then duration, then the collector chain, whose completion finishes the
     * model.
     */
    private void doAppendErrorInfo(Activity activity, StageModel stageModel, long duration) {
        addHistoryPages(stageModel);
        addVisibleDuration(stageModel, duration);
        sendErrorPage(activity, stageModel);
    }

    /**
     * 把历史页面写入stage
     */
    private void addHistoryPages(StageModel stageModel) {
        StringBuilder buffer = new StringBuilder();
        // Entries come in LRUCache order, each followed by ";", for example "Home;Detail|D;", and
        // the current page is included since start added it.
        for (HistoryData page : historyData) {
            buffer.append(page.toString());
            buffer.append(";");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageList", buffer.toString());
        StageElement element = StageElementFactory.create("APP_INFO", "HistoryPages:", "STAGE", map);
        stageModel.addStageElement(element);
    }

    /**
     * 添加visible时长
     * @param stageModel
     */
    private void addVisibleDuration(StageModel stageModel, long duration) {
        stageModel.setDuration(duration);
        // The duration is also put into the stage name, for example "VisibleDuration:9500".
        StageElement element = StageElementFactory.create("APP_INFO", "VisibleDuration:" + duration, "STAGE", null);
        stageModel.addStageElement(element);
    }

    /**
     * 通过采集链收集附加信息，完成后结束stage
     */
    private void sendErrorPage(Activity activity, final StageModel stageModel) {
        compose.doAction(activity, new Call() {
            @Override
            public void onCall(String errorCode, Map<String, Object> values) {
                // Collectors that return null values add nothing.
                if (values != null) {
                    StageElement element = StageElementFactory.create("APP_INFO", errorCode, "SYSTEM", values);
                    stageModel.addStageElement(element);
                }
            }
            @Override
            public void onCompleted() {
                // Through the proxy, finish is queued on the same handler after the queued adds,
                // so it sees the elements added before it.
                stageModel.finish();
            }
        });
    }

    /**
     * 是否需要上传
     */
    private boolean timeCondition(UiResult uiResult) {
        // All three checks must pass; each one lets through page types it does not cover.
        if (!needUploadDefaultErrorPage(uiResult.pageType)) {
            return false;
        }
        if (!needUploadH5Page(uiResult.pageType)) {
            return false;
        }
        if (!needUploadWeexAndNativePage(uiResult.pageType)) {
            return false;
        }
        return true;
    }

    private boolean needUploadDefaultErrorPage(String pageType) {
        // DEFAULT pages are reported only while the needUploadDefaultErrorPage switch is on.
        return !"DEFAULT".equals(pageType) || Switcher.value("needUploadDefaultErrorPage", true);
    }

    private boolean needUploadH5Page(String pageType) {
        // H5 pages need more than h5LoadDuration (default 10000) since startTime; with 9000
        // elapsed this returns false.
        return !"H5".equals(pageType) || TimeUtils.time() - startTime > Switcher.value("h5LoadDuration", 10000);
    }

    private boolean needUploadWeexAndNativePage(String pageType) {
        long duration = TimeUtils.time() - startTime;

        if ("NATIVE".equals(pageType)) {
            // NATIVE uses loadDuration and WEEX uses weexLoadDuration, both 8000 by default; any
            // other type passes here.
            return duration > Switcher.value("loadDuration", 8000);
        } else if ("WEEX".equals(pageType)) {
            return duration > Switcher.value("weexLoadDuration", 8000);
        }
        return true;
    }

    /**
     * 解析UI内容
     */
    private UiResult analysisUi(Activity activity) {
        Window window = activity.getWindow();
        // With no window the result counts as a UI error with type UNKNOWN, so timeCondition
        // passes and the page is reported.
        if (window == null) {
            // 构造默认结果
            return new UiResult(true, "UNKNOWN", true);
        } else {

            // 获取窗口顶层View(DecorView)
            View view = window.getDecorView();
            // 分析对象
            UiAnalyzerGroup group = new UiAnalyzerGroup(activity);
            // One traversal object and analyzer group serve both the decor view and the dialog, so
            // their findings merge into one result.
            UiErgodic ergodic = new UiContentErgodicImpl(group);
            // 遍历页面中所有的控件
            ergodic.ergodic(view);

            // 额外检查弹窗
            view = DialogUtils.topDialogView();
            if (view != null) {
                ergodic.ergodic(view);
                Logger.e(TAG, "hasDialog");
            }

            // 遍历的结果
            UiAnalyzerResultGroup uiAnalyzerResultGroup = group.result();
            // 获取页面Type
            String pageType = group.getPageType();
            // 获取内部url
            String innerUrl = group.getInnerUrl();

            //分析结果写入stage
            stageModel.setPageType(pageType);
             if ("H5".equals(pageType)) {
                stageModel.setRedirectUrl(innerUrl);
            }

            boolean hasUiError;
             StageElement element;
            // Either way one UiAnalyzer element is added: SYSTEM when clean, ERROR with summary
            // and detail when not.
            if (!uiAnalyzerResultGroup.hasResults()) {
                // 无错
                element = StageElementFactory.create("APP_INFO", "UiAnalyzer", "SYSTEM", null);
                hasUiError = false;
            } else {
                // 有错
                stageModel.setAppearance(uiAnalyzerResultGroup.toAppearance());
                HashMap<String, Object> map = new HashMap<>();
                map.put("result", uiAnalyzerResultGroup.getDetail());
                element = StageElementFactory.create("APP_INFO", "UiAnalyzer", "ERROR", uiAnalyzerResultGroup.getSummary(), map);
                hasUiError = true;
            }
            stageModel.addStageElement(element);
            // 构造最终的UiResult并返回
            return new UiResult(hasUiError, pageType, false);
        }
    }

    /**
     * 页面结束时判断是否需要分析
     */
    private boolean condition() {

        // Recorded error codes always allow analysis, whatever the timing.
        if (stageModel.hasErrorCode()) {
            // 如果页面已经发生错误，直接通过
            return true;
        } else {
            // 如果有效行为发生直接跳过
            if (actionAnalyzer != null && actionAnalyzer.hasValidAction()) {
                return false;
            }

            // Otherwise the page must have been visible longer than visibleDuration (default 8000)
            // with forceDump on; 5000 elapsed gives false.
            return TimeUtils.time() - startTime > Switcher.value("visibleDuration", 8000)
                    && Switcher.value("forceDump", true);
        }
    }

    /**
     * 仅供内部使用的添加方法，最多支持一个参数map
     */
    private void addElement2Model(final String bizType, final String stageName, final String stageType, final String errorMessage, final Map<String, Object>... values) {
        // A null varargs array is allowed; more than one map is rejected.
        if (values != null && values.length > 1) {
            throw new NotSupportException();
        }

        if (stageModel != null) {
            // A single map is passed on, and none gives a null map; nothing is stored when no page
            // is active.
            stageModel.addStageElement(StageElementFactory.create(bizType, stageName, stageType, errorMessage, values != null && values.length == 1 ? values[0] : null));
        }
    }
    private void addElement2Model(final String bizType, final String stageName, final String stageType) {
        addElement2Model(bizType, stageName, stageType, null);
    }


    /**
     * UI分析结果封装
     */
    public static class UiResult {
        public boolean hasUiError;
        public String pageType;
        //是否是严重异常
        public boolean isCritical;
        private UiResult(boolean hasUiError, String pageType, boolean isCritical) {
            this.hasUiError = hasUiError;
            this.pageType = pageType;
            this.isCritical = isCritical;
        }
    }

}
