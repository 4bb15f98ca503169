/*
 * Dispatches the events carried by an EventAction to per-action store objects, each built with the
 * shared mBizId. Each call to handleAction first offers the whole action to a dynamic API path,
 * and returns early if that path accepts it. Otherwise it records statistics and then walks the
 * events in order. Each event is again offered to the dynamic path and, if not taken there, is
 * matched by name to a native store whose onstMspAction does the work. The auth, feedback and log
 * stores are created once and kept across calls; every other store is built anew for each event.
 * The auth store is also reached from doCleanBeforeWindowChange.
 */
package com.alipay.android.msp.drivers.stores.storecenter;

import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.msp.drivers.stores.store.events.AlertStore;
import com.alipay.android.msp.drivers.stores.store.events.AlipayStore;
import com.alipay.android.msp.drivers.stores.store.events.AuthStore;
import com.alipay.android.msp.drivers.stores.store.events.BackStore;
import com.alipay.android.msp.drivers.stores.store.events.BncbStore;
import com.alipay.android.msp.drivers.stores.store.events.BnvbStore;
import com.alipay.android.msp.drivers.stores.store.events.CacheStore;
import com.alipay.android.msp.drivers.stores.store.events.CashierMainStore;
import com.alipay.android.msp.drivers.stores.store.events.CheckEbankStore;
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
import com.alipay.android.msp.drivers.stores.store.events.ReturnDataStore;
import com.alipay.android.msp.drivers.stores.store.events.RpcStore;
import com.alipay.android.msp.drivers.stores.store.events.ScanCardStore;
import com.alipay.android.msp.drivers.stores.store.events.ScanStore;
import com.alipay.android.msp.drivers.stores.store.events.SetResultStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePayProxyStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePaySelStore;
import com.alipay.android.msp.drivers.stores.store.events.SharePayStore;
import com.alipay.android.msp.drivers.stores.store.events.ShareStore;
import com.alipay.android.msp.drivers.stores.store.events.ShareTokenStore;
import com.alipay.android.msp.drivers.stores.store.events.ShowPageStore;
import com.alipay.android.msp.drivers.stores.store.events.ShowTplStore;
import com.alipay.android.msp.drivers.stores.store.events.SnapShotStore;
import com.alipay.android.msp.drivers.stores.store.events.SubmitStore;
import com.alipay.android.msp.drivers.stores.store.events.SwLoadStore;
import com.alipay.android.msp.drivers.stores.store.events.TelStore;
import com.alipay.android.msp.drivers.stores.store.events.VerifyIdStore;
import com.alipay.android.msp.drivers.stores.store.events.VidStore;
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
import com.alipay.android.msp.framework.hardwarepay.old.dialog.ValidateDialogProxy;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.android.msp.utils.Utils;

/**
 * Needs an MspContext at construction and takes mMspContext, mBizId and mActionsList from
 * StoreCenter; the fields and getters below hold per-instance state that outlives a single
 * handleAction call.
 */
public class TradeActionStoreCenter extends StoreCenter {
    /**
     * Stays null until the first "auth" event reaches the native switch; from then on the same
     * instance serves every later auth event and window-change cleanup.
     */
    public AuthStore mAuthStore;
    /**
     * Created lazily by the first native "feedback" event and reused afterwards, so whatever state
     * FeedbackStore holds carries over between events and calls.
     */
    public FeedbackStore mFeedbackStore;
    /**
     * Created lazily by the first native "log" event and reused afterwards, in the same way as
     * mFeedbackStore.
     */
    public LogStore mLogStore;

    /**
     * Forwards the flag to the auth store only if one exists, so calling this before any "auth"
     * event has been handled does nothing.
     */
    public void doCleanBeforeWindowChange(int flag) {
        if (this.mAuthStore != null) {
            this.mAuthStore.beforeFrameChangedClean(flag);
        }
    }

    /**
     * Public holder for a validation dialog proxy; it starts null, and this class never reads it
     * except through getDialog.
     */
    public ValidateDialogProxy dialog = null;

    /**
     * Returns whatever setDialog last stored, or null if it was never called.
     */
    public ValidateDialogProxy getDialog() {
        return dialog;
    }

    /**
     * Overwrites the previous proxy without touching it; passing null clears the field.
     */
    public void setDialog(ValidateDialogProxy dialog) {
        this.dialog = dialog;
    }

    /**
     * Reads the stored timestamp, which is 0 until setLastNetReqTime is called; this class never
     * updates it on its own.
     */
    public long getLastNetReqTime() {
        return this.mLastNetReqTime;
    }

    /**
     * The parameter shares the field's name, so the assignment must go through "this." to reach
     * the field instead of reassigning the parameter.
     */
    public void setLastNetReqTime(long mLastNetReqTime) {
        this.mLastNetReqTime = mLastNetReqTime;
    }

    /**
     * Defaults to 0, which getLastNetReqTime reports as-is until a caller stores a real time.
     */
    public long mLastNetReqTime = 0;

    /**
     * super(context) runs first, so mMspContext and mActionsList from StoreCenter are set up
     * before initActionList appends to the list.
     */
    public TradeActionStoreCenter(MspContext context) {
        super(context);
        initActionList();
    }

    /**
     * Appends the action names this center lists, in a fixed order. The list is maintained apart
     * from the switch in handleAction, so adding a case there does not add its name here, and the
     * reverse is also true; both places need editing when an action must be listed and dispatched.
     */
    private void initActionList() {
        this.mActionsList.add("alert");
        this.mActionsList.add("auth");
        this.mActionsList.add("back");
        this.mActionsList.add("bncb");
        this.mActionsList.add("bnvb");
        this.mActionsList.add("cache");
        this.mActionsList.add("cashiermain");
        this.mActionsList.add("checkEbank");
        this.mActionsList.add("copy");
        this.mActionsList.add("destroy");
        this.mActionsList.add("diagnose");
        this.mActionsList.add("exit");
        this.mActionsList.add("feedback");
        this.mActionsList.add("fork");
        this.mActionsList.add("log");
        this.mActionsList.add("login");
        this.mActionsList.add("nativeinvoke");
        this.mActionsList.add("postNotification");
        this.mActionsList.add("notifytpl");
        this.mActionsList.add("openurl");
        this.mActionsList.add("openweb");
        this.mActionsList.add("operation");
        this.mActionsList.add("readsms");
        this.mActionsList.add("reload");
        this.mActionsList.add("returnData");
        this.mActionsList.add("scan");
        this.mActionsList.add("setResult");
        this.mActionsList.add("share");
        this.mActionsList.add("shareppay");
        this.mActionsList.add("showPage");
        this.mActionsList.add("showTpl");
        this.mActionsList.add("swload");
        this.mActionsList.add("tel");
        this.mActionsList.add("verifyid");
        this.mActionsList.add("vid");
        this.mActionsList.add("wappay");
        this.mActionsList.add("rpc");
        this.mActionsList.add("wifiInfo");
        this.mActionsList.add("location");
        this.mActionsList.add("scanCard");
        this.mActionsList.add("verifyIdentity");
        this.mActionsList.add("pay");
        this.mActionsList.add("queryExistingAccounts");
        this.mActionsList.add("preload");
        this.mActionsList.add("getSPM");
        this.mActionsList.add("snapshot");
        this.mActionsList.add("loc");
        this.mActionsList.add("qrGen");
        this.mActionsList.add("queryInfo");
        this.mActionsList.add("questionnaire");
    }

    /**
     * Returns a string that can come from three places: "" when there is nothing to handle or the
     * dynamic path takes the whole action; null when the action has no events or no matching store
     * assigned a result; otherwise the value from the last store in the event order that assigned
     * strData.
     */
    public String handleAction(EventAction action) {
        // Starts as null and is only overwritten by the switch cases that assign it, so a run in
        // which every event goes to a non-returning store still yields null.
        String strData = null;
        // A null action or missing context gives "" rather than null, which lets callers tell this
        // case apart from an action that has no events.
        if (action == null || this.mMspContext == null) {
            return "";
        }

        // The whole-action check runs before interceptForStatistics, so an action the dynamic path
        // accepts here never reaches the statistics hook or any native store.
        if (isWholeEventGoDyApi(action, this.mMspContext.getContext())) {
            if (this.mMspContext.getWorkerServiceDoc() != null) {
                // A null event means the whole action is being offered; if handleDyApi returns
                // false, control falls through to the per-event handling below.
                if (handleDyApi(action, null)) {
                    return "";
                }
            } else {
                // With no worker service doc, the dynamic path cannot run. The miss is logged, and
                // an "event_no_main_service" error is added with the action data cut down by
                // Utils.truncateString, and then native handling continues.
                LogUtil.record(2, "getWorkerServiceDoc", "getActionData=" + action.getActionData());
                this.mMspContext.getStatisticInfo().addError("ex", "event_no_main_service", Utils.truncateString(action.getActionData(), 30));
            }
        }
        // Runs once per action, before any event is dispatched, and only for actions the
        // whole-action dynamic path did not take.
        interceptForStatistics(action);
        EventAction.MspEvent[] events = action.getMspEvents();
        // A null or empty event array ends the call here and returns strData, which is still null
        // at this point.
        if (events == null || events.length <= 0) {
            return strData;
        }
        int count = events.length;
        int index = 0;
        // Events are handled strictly in array order. A later event can overwrite strData set by
        // an earlier one, and lazily created stores are built by the first event that needs them.
        while (index < count) {
            EventAction.MspEvent event = events[index];
            // The per-event check is separate from the whole-action check, so one action can send
            // some events to the dynamic API and others to native stores.
            boolean goDyApi = isSingleEventGoDyApi(action, event, this.mMspContext.getContext());
            if (goDyApi) {
                if (this.mMspContext.getWorkerServiceDoc() != null) {
                    // handled by the dynamic api, skip the native store
                    if (handleDyApi(action, event)) {
                        // The index has to be advanced before continue; without this, the loop
                        // would retry the same event forever.
                        index++;
                        continue;
                    }
                } else {
                    // Same fallback as the whole-action case, except the error records the event's
                    // action name; the event then goes on to the native switch below.
                    LogUtil.record(2, "getWorkerServiceDoc", "getActionData=" + action.getActionData());
                    this.mMspContext.getStatisticInfo().addError("ex", "event_no_main_service", event.getActionName());
                }
            }

            // A switch on a String throws NullPointerException for a null name, so every event
            // needs a non-null action name. A name that matches no case is skipped without effect,
            // and strData keeps its earlier value.
            switch (event.getActionName()) {
                case "checkEbank":
                    // Cases that assign strData feed the method's return value; cases that only
                    // call onstMspAction discard whatever the store returns.
                    strData = new CheckEbankStore(mBizId).onstMspAction(action, event);
                    break;
                case "nativeinvoke":
                    // The result is discarded here, so for an action like [checkEbank,
                    // nativeinvoke] the return is still the checkEbank result.
                    new NativeInvokeStore(mBizId).onstMspAction(action, event);
                    break;
                case "notifytpl":
                    new NotifyTplStore(mBizId).onstMspAction(action, event);
                    break;
                case "verifyid":
                    new VerifyIdStore(mBizId).onstMspAction(action, event);
                    break;
                case "destroy":
                    new DestroyStore(mBizId).onstMspAction(action, event);
                    break;
                case "showPage":
                    new ShowPageStore(mBizId).onstMspAction(action, event);
                    break;
                case "log":
                    // Checked and created on first use, so only one LogStore exists per center no
                    // matter how many "log" events arrive.
                    if (mLogStore == null) {
                        mLogStore = new LogStore(mBizId);
                    }
                    mLogStore.onstMspAction(action, event);
                    break;
                case "feedback":
                    // Same lazy single-instance pattern as the log store.
                    if (mFeedbackStore == null) {
                        mFeedbackStore = new FeedbackStore(mBizId);
                    }
                    mFeedbackStore.onstMspAction(action, event);
                    break;
                case "sharetoken":
                    new ShareTokenStore(mBizId).onstMspAction(action, event);
                    break;
                case "shareppaysel":
                    new SharePaySelStore(mBizId).onstMspAction(action, event);
                    break;
                case "shareppayproxy":
                    new SharePayProxyStore(mBizId).onstMspAction(action, event);
                    break;
                case "openurl":
                    new OpenUrlStore(mBizId).onstMspAction(action, event);
                    break;
                case "openweb":
                    new OpenWebStore(mBizId).onstMspAction(action, event);
                    break;
                case "reload":
                    new ReloadStore(mBizId).onstMspAction(action, event);
                    break;
                case "cache":
                    // The cache store's result replaces any earlier strData, so the return value
                    // depends on its position among the events.
                    strData = new CacheStore(mBizId).onstMspAction(action, event);
                    break;
                case "hideKeyboard":
                    new HideKeyboardStore(mBizId).onstMspAction(action, event);
                    break;
                case "showTpl":
                    new ShowTplStore(mBizId).onstMspAction(action, event);
                    break;
                case "auth":
                    // This lazy creation is the only place mAuthStore is set, which is why
                    // doCleanBeforeWindowChange has to check it for null.
                    if (mAuthStore == null) {
                        mAuthStore = new AuthStore(mBizId);
                    }
                    // Auth is the one reused store whose result also becomes strData; for example,
                    // [auth, log] returns the auth result, because the log case assigns nothing.
                    strData = mAuthStore.onstMspAction(action, event);
                    break;
                case "snapshot":
                    new SnapShotStore(mBizId).onstMspAction(action, event);
                    break;
                case "bnvb":
                    strData = new BnvbStore(mBizId).onstMspAction(action, event);
                    break;
                case "copy":
                    strData = new CopyStore(mBizId).onstMspAction(action, event);
                    break;
                case "redo":
                    new RedoStore(mBizId).onstMspAction(action, event);
                    break;
                case "setResult":
                    new SetResultStore(mBizId).onstMspAction(action, event);
                    break;
                case "diagnose":
                    new DiagnoseStore(mBizId).onstMspAction(action, event);
                    break;
                case "getSPM":
                    strData = new GetSpmStore(mBizId).onstMspAction(action, event);
                    break;
                case "submit":
                    new SubmitStore(mBizId).onstMspAction(action, event);
                    break;
                case "operation":
                    new OperationStore(mBizId).onstMspAction(action, event);
                    break;
                case "share":
                    new ShareStore(mBizId).onstMspAction(action, event);
                    break;
                case "wappay":
                    new WapPayStore(mBizId).onstMspAction(action, event);
                    break;
                // Both "none" and "dismiss" fall through to the same NoneStore, so they behave
                // identically here.
                case "none":
                case "dismiss":
                    new NoneStore(mBizId).onstMspAction(action, event);
                    break;
                case "alert":
                    // For [alert, copy], alert sets strData first and copy then overwrites it, so
                    // the copy result is returned.
                    strData = new AlertStore(mBizId).onstMspAction(action, event);
                    break;
                case "alipay":
                    strData = new AlipayStore(mBizId).onstMspAction(action, event);
                    break;
                case "back":
                    strData = new BackStore(mBizId).onstMspAction(action, event);
                    break;
                case "bncb":
                    strData = new BncbStore(mBizId).onstMspAction(action, event);
                    break;
                case "cashiermain":
                    new CashierMainStore(mBizId).onstMspAction(action, event);
                    break;
                case "postNotification":
                    new PostNotificationStore(mBizId).onstMspAction(action, event);
                    break;
                case "exit":
                    new ExitStore(mBizId).onstMspAction(action, event);
                    break;
                case "fork":
                    new ForkStore(mBizId).onstMspAction(action, event);
                    break;
                case "login":
                    new LoginStore(mBizId).onstMspAction(action, event);
                    break;
                case "returnData":
                    new ReturnDataStore(mBizId).onstMspAction(action, event);
                    break;
                case "swload":
                    new SwLoadStore(mBizId).onstMspAction(action, event);
                    break;
                case "scan":
                    new ScanStore(mBizId).onstMspAction(action, event);
                    break;
                case "shareppay":
                    new SharePayStore(mBizId).onstMspAction(action, event);
                    break;
                case "tel":
                    new TelStore(mBizId).onstMspAction(action, event);
                    break;
                case "vid":
                    new VidStore(mBizId).onstMspAction(action, event);
                    break;
                case "rpc":
                    // RPC results become strData; a later event that also assigns, such as "pay",
                    // replaces them.
                    strData = new RpcStore(mBizId).onstMspAction(action, event);
                    break;
                case "wifiInfo":
                    strData = new WifiInfoStore(mBizId).onstMspAction(action, event);
                    break;
                case "location":
                    strData = new LocationStore(mBizId).onstMspAction(action, event);
                    break;
                case "scanCard":
                    strData = new ScanCardStore(mBizId).onstMspAction(action, event);
                    break;
                case "verifyIdentity":
                    // The event name "verifyIdentity" maps to InvokeVerifyIdentityStore, so the
                    // name and the class do not share one spelling.
                    strData = new InvokeVerifyIdentityStore(
                            mBizId).onstMspAction(action, event);
                    break;
                case "pay":
                    strData = new PayStore(mBizId).onstMspAction(action, event);
                    break;
                case "queryExistingAccounts":
                    strData =  new QueryAccountsStore(
                            mBizId).onstMspAction(action, event);
                    break;
                case "preload":
                    strData =  new PreloadStore(
                            mBizId).onstMspAction(action, event);
                    break;
                case "loc":
                    // The short name "loc" maps to InvokeLocStore, which is a different store from
                    // the one used for "location" above.
                    strData =  new InvokeLocStore(
                            mBizId).onstMspAction(action, event);
                    break;
                case "qrGen":
                    strData =  new InvokeQrGenStore(
                            mBizId).onstMspAction(action, event);
                    break;
                case "queryInfo":
                    strData =  new InvokeQueryInfoStore(
                            mBizId).onstMspAction(action, event);
                    break;
                // Every case in the meta- prefixed group from here on assigns strData, so any meta
                // event replaces the result of earlier events.
                case "meta-openURL":
                    strData =  new MetaOpenUrlStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-openIntent":
                    strData =  new MetaOpenIntentStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-isAppInstalled":
                    strData =  new MetaIsAppInstalledStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-onOutJumpResume":
                    strData =  new MetaOnOutJumpResumeStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-exit":
                    strData =  new MetaExitStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-getDRMConfig":
                    strData =  new MetaGetDrmConfigStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-spmPageCreate":
                    strData =  new MetaSpmPageCreateStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-spmPageDestroy":
                    strData =  new MetaSpmPageDestroyStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-spmClicked":
                    strData =  new MetaSpmClickedStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-spmExposure":
                    strData =  new MetaSpmExposureStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-mspLogCount":
                    strData =  new MetaMspLogCountStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-mspLogError":
                    strData =  new MetaMspLogErrorStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-mspLogEvent":
                    strData =  new MetaMspLogEventStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-mspLogPerf":
                    // "meta-mspLogPerf" is routed to MetaMspLogPertStore; the event name and the
                    // class name differ in spelling, so a search for one does not find the other.
                    strData =  new MetaMspLogPertStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-offNotification":
                    strData =  new MetaOffNotificationStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-onNotification":
                    strData =  new MetaOnNotificationStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-sendNotification":
                    strData =  new MetaSendNotificationStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-setSessionData":
                    // The set and get session-data events use separate store instances, so any
                    // data shared between them has to live outside these per-event objects.
                    strData =  new MetaSetSessionDataStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-getSessionData":
                    strData =  new MetaGetSessionDataStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-getBizData":
                    strData =  new MetaGetBizDataStore(mBizId).onstMspAction(action, event);
                    break;
                case "meta-alert":
                    // The final case; any name not listed above reaches the end of the switch
                    // without effect.
                    strData =  new MetaAlertStore(mBizId).onstMspAction(action, event);
                    break;
            }
            // Reached by every event that was not taken by the dynamic path, whether or not its
            // name matched a case.
            ++index;
        }
        // For example, events [copy, log, nativeinvoke] return the copy result, because neither
        // later case assigns; events [log] alone return null.
        return strData;
    }
}
