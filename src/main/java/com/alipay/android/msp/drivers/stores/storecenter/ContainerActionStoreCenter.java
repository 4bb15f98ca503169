/*
 * Routes container events to handler objects and returns a string result from them. handleAction
 * handles only container contexts. It can pass the whole action to the dynamic API path first; if
 * that path does not take it, the action goes to interceptForStatistics and its events are handled
 * one at a time. Each event can again be taken by the dynamic API path, and otherwise its action
 * name picks a Store object from the switch. The constructor fills the inherited mActionsList with
 * action names, and two stores are cached in fields and reused across calls.
 */
package com.alipay.android.msp.drivers.stores.storecenter;

import android.support.annotation.Nullable;

import com.alipay.android.msp.core.context.MspContainerContext;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.msp.drivers.stores.store.events.AlertStore;
import com.alipay.android.msp.drivers.stores.store.events.BackStore;
import com.alipay.android.msp.drivers.stores.store.events.BnvbStore;
import com.alipay.android.msp.drivers.stores.store.events.CacheStore;
import com.alipay.android.msp.drivers.stores.store.events.ContainerReturnDataStore;
import com.alipay.android.msp.drivers.stores.store.events.CopyStore;
import com.alipay.android.msp.drivers.stores.store.events.DestroyStore;
import com.alipay.android.msp.drivers.stores.store.events.DiagnoseStore;
import com.alipay.android.msp.drivers.stores.store.events.ExitStore;
import com.alipay.android.msp.drivers.stores.store.events.FeedbackStore;
import com.alipay.android.msp.drivers.stores.store.events.ForkStore;
import com.alipay.android.msp.drivers.stores.store.events.GetSpmStore;
import com.alipay.android.msp.drivers.stores.store.events.HideKeyboardStore;
import com.alipay.android.msp.drivers.stores.store.events.InvokeLocStore;
import com.alipay.android.msp.drivers.stores.store.events.InvokeQrGenStore;
import com.alipay.android.msp.drivers.stores.store.events.InvokeQueryInfoStore;
import com.alipay.android.msp.drivers.stores.store.events.InvokeSetResultStore;
import com.alipay.android.msp.drivers.stores.store.events.InvokeVerifyIdentityStore;
import com.alipay.android.msp.drivers.stores.store.events.LocationStore;
import com.alipay.android.msp.drivers.stores.store.events.LogStore;
import com.alipay.android.msp.drivers.stores.store.events.LoginStore;
import com.alipay.android.msp.drivers.stores.store.events.NativeInvokeStore;
import com.alipay.android.msp.drivers.stores.store.events.NoneStore;
import com.alipay.android.msp.drivers.stores.store.events.NotifyTplStore;
import com.alipay.android.msp.drivers.stores.store.events.OpenUrlStore;
import com.alipay.android.msp.drivers.stores.store.events.OpenWebStore;
import com.alipay.android.msp.drivers.stores.store.events.OperationStore;
import com.alipay.android.msp.drivers.stores.store.events.PayStore;
import com.alipay.android.msp.drivers.stores.store.events.PostNotificationStore;
import com.alipay.android.msp.drivers.stores.store.events.PreloadStore;
import com.alipay.android.msp.drivers.stores.store.events.QueryAccountsStore;
import com.alipay.android.msp.drivers.stores.store.events.RedoStore;
import com.alipay.android.msp.drivers.stores.store.events.ReloadStore;
import com.alipay.android.msp.drivers.stores.store.events.RpcStore;
import com.alipay.android.msp.drivers.stores.store.events.ScanCardStore;
import com.alipay.android.msp.drivers.stores.store.events.ScanStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePayProxyStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePaySelStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePayStore;
import com.alipay.android.msp.drivers.stores.store.events.ShareStore;
import com.alipay.android.msp.drivers.stores.store.events.ShareTokenStore;
import com.alipay.android.msp.drivers.stores.store.events.ShowPageStore;
import com.alipay.android.msp.drivers.stores.store.events.ShowTplStore;
import com.alipay.android.msp.drivers.stores.store.events.SnapShotStore;
import com.alipay.android.msp.drivers.stores.store.events.SwLoadStore;
import com.alipay.android.msp.drivers.stores.store.events.TelStore;
import com.alipay.android.msp.drivers.stores.store.events.WapPayStore;
import com.alipay.android.msp.drivers.stores.store.events.WifiInfoStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaAlertStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaExitStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaGetBizDataStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaGetDrmConfigStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaGetSessionDataStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaIsAppInstalledStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaMspLogCountStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaMspLogErrorStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaMspLogEventStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaMspLogPertStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaOffNotificationStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaOnNotificationStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaOnOutJumpResumeStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaOpenIntentStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaOpenUrlStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSendNotificationStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSetSessionDataStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSpmClickedStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSpmExposureStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSpmPageCreateStore;
import com.alipay.android.msp.drivers.stores.store.metaevents.MetaSpmPageDestroyStore;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.Utils;

/**
 * Extends StoreCenter, from which it uses mMspContext, mBizId, mActionsList and the dynamic API
 * helpers. The events are handled by per-name Store classes, and this class only picks the class
 * and collects the result.
 */
public class ContainerActionStoreCenter extends StoreCenter {

    /**
     * Created on the first "feedback" event and then reused for every later feedback event on this
     * center, unlike most stores, which are built fresh for each event. It stays null until then.
     */
    public FeedbackStore mFeedbackStore;
    /**
     * Created on the first "log" event and reused afterwards, the same way as mFeedbackStore.
     * Because it is public, outside code can read the instance or replace it, and the lazy check
     * below only builds a new one while it is null.
     */
    public LogStore mLogStore;

    /**
     * The super call must come first, so that mMspContext, mBizId and mActionsList are set before
     * initActionList appends names to the list.
     */
    public ContainerActionStoreCenter(MspContext mspContext) {
        super(mspContext);
        initActionList();
    }

    /**
     * Returns "" when the action is null, when the context is not an MspContainerContext, or when
     * the dynamic API takes the whole action. Returns null when the action has no events.
     * Otherwise it returns the result of the last store that assigned actionResult, or "" if none
     * did.
     */
    @Override
    @Nullable
    public String handleAction(EventAction eventAction) {

        // 仅处理容器上下文中的非空动作
        if (eventAction == null || !(mMspContext instanceof MspContainerContext))
            return "";

        // 全量派发动作分发
        if (isWholeEventGoDyApi(eventAction, mMspContext.getContext())) {
            // The dynamic API path is used only while the context has a worker service document.
            // Without one, the action is recorded as an error and still falls through to the
            // per-event handling below.
            if (mMspContext.getWorkerServiceDoc() != null) {
                // Passing null as the event asks the helper to handle the whole action at once. A
                // true result ends handling here, so no statistics interception and no per-event
                // dispatch happen.
                if (handleDyApi(eventAction, null)) {
                    return "";
                }
            } else {
                // This branch logs and records the problem but does not return. The action data is
                // cut by Utils.truncateString with a limit of 30 before it goes into the error
                // record.
                LogUtil.record(2, "getWorkerServiceDoc", "getActionData=" + eventAction.getActionData());
                mMspContext.getStatisticInfo().addError("ex", "event_no_main_service", Utils.truncateString(eventAction.getActionData(), 30));
            }
        }

        // 拦截并统计
        interceptForStatistics(eventAction);

        // Null or empty events skip the loop entirely, and the method then returns null instead of
        // "".
        EventAction.MspEvent[] mspEvents = eventAction.getMspEvents();

        if (mspEvents != null && mspEvents.length > 0) {

            // Shared across all events of this action. Each store that returns a value overwrites
            // it. For events [alert, wifiInfo], the alert result is replaced by the wifiInfo
            // result. For events [rpc, destroy], the rpc result is kept, because destroy does not
            // assign.
            String actionResult = "";

            // Events run in array order, and each one either goes to the dynamic API or to exactly
            // one switch branch.
            for (EventAction.MspEvent event : mspEvents) {

                // This is the per-event version of the whole-action check above. It asks whether
                // this single event should be served by the dynamic API instead of a native store.
                if (isSingleEventGoDyApi(eventAction, event, mMspContext.getContext())) {
                    if (mMspContext.getWorkerServiceDoc() != null) {
                        if (handleDyApi(eventAction, event)) {
                            // When the dynamic API handles the event, the switch is skipped and
                            // actionResult keeps its earlier value.
                            continue;
                        }
                    } else {
                        // With no worker service document, the event's action name is recorded as
                        // the error detail, and the event still goes on to the native switch.
                        LogUtil.record(2, "getWorkerServiceDoc", "getActionData=" + eventAction.getActionData());
                        mMspContext.getStatisticInfo().addError("ex", "event_no_main_service", event.getActionName());
                    }
                }

                // Exact, case-sensitive String match on the action name. A null name makes the
                // String switch throw NullPointerException.
                switch (event.getActionName()) {
                    // 弹出对话框
                    case "alert":
                        // Most branches build a new store with mBizId for every event, so those
                        // stores keep no state between events or calls.
                        actionResult = new AlertStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 返回事件
                    case "back":
                        actionResult = new BackStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 底部导航
                    case "bnvb":
                        actionResult = new BnvbStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 处理缓存
                    case "cache":
                        actionResult = new CacheStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 处理复制动作
                    case "copy":
                        // This branch calls onMspAction, while every other branch calls
                        // onstMspAction, and its return value becomes the action result.
                        actionResult = new CopyStore(mBizId).onMspAction(eventAction, event);
                        break;
                    // 销毁容器
                    case "destroy":
                        // The return value is dropped here and in the other branches without an
                        // assignment. In those cases actionResult keeps whatever an earlier event
                        // set.
                        new DestroyStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 显示诊断面板
                    case "diagnose":
                        new DiagnoseStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 关闭对话框
                    case "dismiss":
                        // "dismiss" is handled by the same NoneStore class as "none" below.
                        new NoneStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 退出支付流程
                    case "exit":
                        actionResult = new ExitStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 点击意见反馈入口
                    case "feedback":
                        // This is a lazy check with no synchronization. The single instance is
                        // reused only while calls reach it one after another on this center.
                        if (mFeedbackStore == null)
                            mFeedbackStore = new FeedbackStore(mBizId);
                        mFeedbackStore.onstMspAction(eventAction, event);
                        break;
                    // 开启一个新的进程
                    case "fork":
                        new ForkStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 隐藏前端键盘
                    case "hideKeyboard":
                        new HideKeyboardStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 收集日志
                    case "log":
                        // Same lazy reuse as the feedback branch. A log store set from outside
                        // through the public field is used as is.
                        if (mLogStore == null)
                            mLogStore = new LogStore(mBizId);
                        mLogStore.onstMspAction(eventAction, event);
                        break;
                    // 处理登录授权
                    case "login":
                        new LoginStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // Like most branches in this part of the switch, the store runs for its side
                    // effects, and its return value is not kept.
                    case "nativeinvoke":
                        new NativeInvokeStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "none":
                        new NoneStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "postNotification":
                        new PostNotificationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 模板消息通知处理逻辑
                    case "notifytpl":
                        new NotifyTplStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 处理 openurl 自动化协议
                    case "openurl":
                        new OpenUrlStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 打开新容器
                    case "openweb":
                        new OpenWebStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 不涉及协议逻辑的界面内动作
                    case "operation":
                        new OperationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 重做动作
                    case "redo":
                        new RedoStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 重新加载容器内容
                    case "reload":
                        new ReloadStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 平台返回时携带数据给插件
                    case "returnData":
                        new ContainerReturnDataStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 扫码
                    case "scan":
                        new ScanStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 第三方分享
                    case "share":
                        new ShareStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // These four share-related names each map to their own store class, and none
                    // of them changes actionResult.
                    case "shareppay":
                        new SharePayStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "shareppayproxy":
                        new SharePayProxyStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "shareppaysel":
                        new SharePaySelStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "sharetoken":
                        new ShareTokenStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 显示指定模版页面
                    case "showPage":
                        new ShowPageStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 显示模版界面
                    case "showTpl":
                        new ShowTplStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 应用快照插件请求截图
                    case "snapshot":
                        new SnapShotStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 热更新
                    case "swload":
                        new SwLoadStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 拨打电话
                    case "tel":
                        new TelStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // Wap支付
                    case "wappay":
                        new WapPayStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // h5headrpc能力
                    case "rpc":
                        // From here to the end of the switch, every named branch assigns its
                        // store's return value to actionResult. These are the actions whose result
                        // the caller can read.
                        actionResult = new RpcStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取wifi信息: 包含 ssid, mac地址, rssi 强度等
                    case "wifiInfo":
                        actionResult = new WifiInfoStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取当前用户地理位置
                    case "location":
                        actionResult = new LocationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 识别银行卡，返回卡号文本
                    case "scanCard":
                        actionResult = new ScanCardStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 消费行为事件
                    case "pay":
                        actionResult = new PayStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "queryExistingAccounts":
                        actionResult = new QueryAccountsStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "preload":
                        actionResult = new PreloadStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取当前控件spm infoId
                    case "getSPM":
                        actionResult = new GetSpmStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 地理位置调用能力
                    case "loc":
                        actionResult = new InvokeLocStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 验证身份调用能力
                    case "verifyIdentity":
                        actionResult = new InvokeVerifyIdentityStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 设置结果调用能力
                    case "setResult":
                        actionResult = new InvokeSetResultStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 二维码生成调用能力
                    case "qrGen":
                        actionResult = new InvokeQrGenStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 信息查询调用能力
                    case "queryInfo":
                        actionResult = new InvokeQueryInfoStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 打开URL
                    case "meta-openURL":
                        actionResult = new MetaOpenUrlStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 打开Intent
                    case "meta-openIntent":
                        actionResult = new MetaOpenIntentStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 检查应用是否已安装
                    case "meta-isAppInstalled":
                        actionResult = new MetaIsAppInstalledStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-onOutJumpResume":
                        actionResult = new MetaOnOutJumpResumeStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 主动销毁当前支付流程
                    case "meta-exit":
                        actionResult = new MetaExitStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取当前MSP的DRM配置信息
                    case "meta-getDRMConfig":
                        actionResult = new MetaGetDrmConfigStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-spmPageCreate":
                        actionResult = new MetaSpmPageCreateStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-spmPageDestroy":
                        actionResult = new MetaSpmPageDestroyStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-spmClicked":
                        actionResult = new MetaSpmClickedStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-spmExposure":
                        actionResult = new MetaSpmExposureStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-mspLogCount":
                        actionResult = new MetaMspLogCountStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-mspLogError":
                        actionResult = new MetaMspLogErrorStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-mspLogEvent":
                        actionResult = new MetaMspLogEventStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // "meta-mspLogPerf" is routed to the class named MetaMspLogPertStore, as
                    // written.
                    case "meta-mspLogPerf":
                        actionResult = new MetaMspLogPertStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-offNotification":
                        actionResult = new MetaOffNotificationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    case "meta-onNotification":
                        actionResult = new MetaOnNotificationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 设置 SessionData
                    case "meta-setSessionData":
                        actionResult = new MetaSetSessionDataStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取 SessionData
                    case "meta-getSessionData":
                        actionResult = new MetaGetSessionDataStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 获取BizData
                    case "meta-getBizData":
                        actionResult = new MetaGetBizDataStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 弹出PaymentDialog
                    case "meta-alert":
                        actionResult = new MetaAlertStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 发送发布消息
                    case "meta-sendNotification":
                        actionResult = new MetaSendNotificationStore(mBizId).onstMspAction(eventAction, event);
                        break;
                    // 无需处理
                    case "continue":
                    default:
                        break;
                }
            }

            // Returns only the last assigned result, not a combination of all the events' results.
            return actionResult;
        }

        // Reached only when the event array is null or empty.
        return null;
    }

    /**
     * Called once, from the constructor, to append names to the inherited mActionsList. The list
     * is separate from the switch in handleAction: adding a case there does not add a name here,
     * and this list holds no "meta-" names.
     */
    private void initActionList() {

        // Names are appended in this order. Entries such as "readsms" and "setResult" are listed
        // here regardless of how the switch treats them.
        mActionsList.add("alert");
        mActionsList.add("back");
        mActionsList.add("bnvb");
        mActionsList.add("cache");
        mActionsList.add("destroy");
        mActionsList.add("diagnose");
        mActionsList.add("exit");
        mActionsList.add("feedback");
        mActionsList.add("fork");
        mActionsList.add("hideKeyboard");
        mActionsList.add("log");
        mActionsList.add("login");
        mActionsList.add("nativeinvoke");
        mActionsList.add("postNotification");
        mActionsList.add("notifytpl");
        mActionsList.add("openurl");
        mActionsList.add("openweb");
        mActionsList.add("operation");
        mActionsList.add("readsms");
        mActionsList.add("reload");
        mActionsList.add("returnData");
        mActionsList.add("scan");
        mActionsList.add("setResult");
        mActionsList.add("share");
        mActionsList.add("shareppay");
        mActionsList.add("showPage");
        mActionsList.add("showTpl");
        mActionsList.add("swload");
        mActionsList.add("tel");
        mActionsList.add("wappay");
        mActionsList.add("rpc");
        mActionsList.add("wifiInfo");
        mActionsList.add("location");
        mActionsList.add("scanCard");
        mActionsList.add("verifyIdentity");
        mActionsList.add("pay");
        mActionsList.add("queryExistingAccounts");
        mActionsList.add("preload");
        mActionsList.add("getSPM");

        // This second group is appended after the first, so its names come last in mActionsList.
        mActionsList.add("loc");
        mActionsList.add("qrGen");
        mActionsList.add("queryInfo");
        mActionsList.add("snapshot");
        mActionsList.add("copy");

    }

}
