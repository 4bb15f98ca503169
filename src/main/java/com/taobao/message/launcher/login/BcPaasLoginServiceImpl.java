/*
 * Drives login for one identifier and channel through the message SDK's LoginService and maps its
 * callbacks to a string status in loginStatus, which isLogin, isKickOff and getLoginStatus read.
 * Each status change goes to listeners through the base onEvent, named by its status code and
 * carrying the account's user id. login arms a timeout on the UI handler, which later reports
 * success or a timeout; an ACCS disconnect with no network cancels it. Login duration is sent to
 * monitoring once per instance.
 */
package com.taobao.message.launcher.login;

import android.os.SystemClock;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.base.TaoBaseService.ConnectInfo;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageSlSReportHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginService;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.taobao.message.monitor.helper.LoginFullLinkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BcPaasLoginServiceImpl extends BaseLoginServiceImpl implements LoginService.EventListener {
    public static final String TAG = "BcPaasLogin";
    /**
     * Holds the text of ret from the last onDeviceStatus call whose connect status was 4 or 5;
     * pcIsOnline is true only when it is "1".
     */
    public String deviceStatus ;
    /**
     * Uptime in milliseconds when login last got past its early returns; onNetStatusChanged
     * measures from it.
     */
    public long startLoginTime;
    /**
     * Config key for the login timeout, read as milliseconds.
     */
    public final String KEY_PAAS_LOGIN_TIME_OUT = "paas_login_time_out_time";
    /**
     * Set after the first login time is committed and never reset here, so the duration is
     * reported at most once.
     */
    public boolean isReportLoginTime = false;
    /**
     * The timeout is armed only while the status is still "-00001". It becomes "00001" when logged
     * in, "000010" while logging in, "00003" on an auth failure with errCode 1000, "00009" on
     * kick-out, "000011" after logout, and any other network status as its decimal text.
     */
    public String loginStatus = "-00001";
    public LoginService mLoginService;
    public BcPaasLoginServiceImpl(String identifier,String channelType){
        super(identifier,channelType);
        // The LoginMgr must be set up before its LoginService is fetched and this object is
        // registered to get its callbacks.
        LoginMgr.getInstance(identifier,channelType).initLoginMgr(null);
        mLoginService = LoginMgr.getInstance(identifier,channelType).getLoginService();
        mLoginService.addEventListener(this);
        // On a disconnect while the network is unavailable, the callback cancels any pending
        // timeout and removes itself, so it acts at most once. Connects, or disconnects with the
        // network up, keep it registered.
        AccsCallbackManager.getInstance().addAccsCallBack(new AccsCallBack() {
            @Override
            public void onConnectChange(ConnectInfo info) {
                if (info == null) {
                    return;
                }
                if (!info.connected && !NetworkUtil.isNetworkAvailable()) {
                    MessageLog.e("BcPaasLogin", " remove  mTimeOutRunnable " + mIdentifier);
                    UIHandler.removeCallbacks(mTimeOutRunnable);
                    AccsCallbackManager.getInstance().removeCallBack(this);
                }
            }
        });
    }
    /**
     * Registers the BC/login measure set, with useTime and application_time and no dimensions, and
     * then commits only useTime. Any exception is logged and not rethrown.
     */
    public static void commitLoginUseTime(long useTime) {
        try {
            ArrayList<String> dimensions = new ArrayList<>();
            ArrayList<String> measures = new ArrayList<>();
            measures.add("useTime");
            measures.add("application_time");
            MsgMonitor.register("BC", "login", dimensions, measures);
            Map<String, Double> measureValue = new HashMap<>();
            measureValue.put("useTime", Double.valueOf(useTime));
            MsgMonitor.commitStat("BC", "login", new HashMap<>(), measureValue);

        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,"commitLoginUseTime error  "+ Log.getStackTraceString(e));
        }

    }
    /**
     * Any Throwable from the ACCS client counts as not connected.
     */
    private boolean isAccsConnected(){
        boolean isAccsConnect = false;
        try {
            isAccsConnect = ACCSClient.getAccsClient().isAccsConnected();
        }catch (Throwable e){
            e.printStackTrace();
            MessageLog.e(TAG,"isAccsConnected  error " + e);
        }

        return isAccsConnect;
    }
    /**
     * Checks the status when it fires. "00001" commits a monitor success. Any other status posts
     * "000012" and commits a failure with code -1. The SLS report is sent only if the network is
     * up, the app is in the foreground and ACCS is connected; otherwise the timeout is only
     * logged.
     */
    public Runnable mTimeOutRunnable = new Runnable() {
        public String MODULE = "bcLogin";
        public String monitorPoint = "loginPoint";
        @Override
        public void run() {
            if(TextUtils.equals(loginStatus, "00001")){
                ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE,monitorPoint);
            }else {
                postConnectEvent("000012");
                ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE,monitorPoint,"-1","loginTimeOut");
                if (NetworkUtil.isNetworkAvailable() && !Env.isAppBackground() && isAccsConnected()) {
                    MessageSlSReportHelper.loginSlsReport("-10001","login timeout net is ok ","login ");
                    MessageLog.e(TAG, "login timeout " );
                }else {
                    MessageLog.e(TAG, "login timeout return " );
                }
            }
        }
    };

    /**
     * Arms the timeout only while the status is still "-00001" and the network, foreground and
     * ACCS checks pass. A pending run is removed first, so at most one is queued. A config value
     * of "8000" fires 8 seconds later; text that does not parse falls back to 6000 ms.
     */
    private void startCheckLoginTimeOut() {
        if (TextUtils.equals(loginStatus, "-00001") && NetworkUtil.isNetworkAvailable() && !Env.isAppBackground() &&
                isAccsConnected()) {
            UIHandler.removeCallbacks(mTimeOutRunnable);
            String timeoutConfig = ConfigCenterManager.getDataConfig(KEY_PAAS_LOGIN_TIME_OUT,"6000");
            long milsec = 6000;
            try {
                milsec = Long.parseLong(timeoutConfig);
            }catch (Exception e){
                e.printStackTrace();
            }
            UIHandler.postDelayed(mTimeOutRunnable, milsec);
        }
    }

    @Override
    public boolean isLogin() {
        return TextUtils.equals(loginStatus, "00001");
    }

    @Override
    public boolean isKickOff() {
        return TextUtils.equals(loginStatus,"00009");
    }

    @Override
    public boolean pcIsOnline() {
        return TextUtils.equals(deviceStatus,"1");
    }
    /**
     * Posts "000013" before any check. The no-login identity returns at once without calling
     * callBack. An already logged-in state calls onLoginSuccess with no new SDK login. Otherwise
     * the method arms the timeout, records the start time and starts the SDK login; the result
     * reaches listeners through onNetStatusChanged or onGetAuthCodeFailed, not through callBack.
     */
    @Override
    public void login(ILoginCallBack callBack) {
        MessageLog.e(TAG," triggle login  : " + mIdentifier);
        postConnectEvent("000013");
        IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
        final long userId =  account.getUserId();
        //如果是没有登录的用户直接返回
        if(TextUtils.equals(mIdentifier, "default_identity_no_login")){
            return;
        }
        if(TextUtils.equals(loginStatus,"00001")){
            if(callBack != null){
                callBack.onLoginSuccess(userId);
            }
            return;
        }
        startCheckLoginTimeOut();
        startLoginTime = SystemClock.uptimeMillis();
        LoginFullLinkHelper loginFullLinkHelper = new LoginFullLinkHelper(String.valueOf(userId));
        mLoginService.login(loginFullLinkHelper.loginFirstStep(null));
    }
    /**
     * Posts "000014", then asks the SDK to log out.
     */
    @Override
    public void logout(final ILogoutCallBack logoutCallBack) {
        MessageLog.e(TAG," start logout : "  + mIdentifier);
        postConnectEvent("000014");
        IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
        final long userId =  account.getUserId();
        LoginFullLinkHelper loginFullLinkHelper = new LoginFullLinkHelper(String.valueOf(userId));
        mLoginService.logout(loginFullLinkHelper.loginFirstStep(null),new ICallbackResultCode<Void>() {
            @Override
            public void run(ResultCode code, Void value) {
                // On success the caller's callback runs first, then the status becomes "000011"
                // and listeners get the logout event. On failure or a null code the status is
                // unchanged and the error fields are null when code is null.
                if(code != null && code.isOK()){
                    MessageLog.e(TAG," bc logout success : " + mIdentifier);
                    if(logoutCallBack != null){
                        logoutCallBack.onLogoutSuccess(userId);
                    }
                    loginStatus = "000011";
                    postLogoutEvent();

                }else{
                    if(logoutCallBack != null){
                        logoutCallBack.onLogoutError(code != null ? code.passthroughErrorCode : null, code != null ? code.passthroughError : null);
                    }
                    MessageSlSReportHelper.loginSlsReport(code != null ? ""+code.errorCode : "", code != null ? code.passthroughError : null,"logout");
                    printLog(code,"logout");
                }
            }
        });
    }

    @Override
    public void onDeviceStatus(int deviceType, int connectStatus, int ret, Long deviceId) {
        MessageLog.e(TAG," impaas onDeviceStatus : "  + mIdentifier + " " +deviceType + " " +connectStatus + " " +ret + " " + deviceId);
        // Device status is recorded only for connect status 4 or 5; the stored text is ret.
        if(connectStatus == 4 || connectStatus == 5){
            deviceStatus = ret + "";
        }
    }

    /**
     * Always posts "000012" first. Only when errorMsg is JSON with errCode "1000" does this store
     * the tips on the account, set the status to "00003", post a failure event and cancel the
     * timeout. For example, errorCode 7 gives ErrorInfo("7", the raw errorMsg). Other codes, or
     * text that does not parse, leave the status and the timer as they were. JSON errors are
     * swallowed, and the SLS report and log always run.
     */
    @Override
    public void onGetAuthCodeFailed(int errorCode, String errorMsg) {
        postConnectEvent("000012");
        if(!TextUtils.isEmpty(errorMsg)){
            try {
                JSONObject jsonObject = new JSONObject(errorMsg);
                String errCode = jsonObject.optString("errCode");
                String tips = jsonObject.optString("tips");
                MessageLog.e(TAG,tips);
                if (TextUtils.equals(errCode, "1000")) {
                    IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
                    if (account != null) {
                        account.getExtMap().put("loginErrorCode", "1000");
                        account.getExtMap().put("loginErrorMsg", tips);
                    }
                    loginStatus = "00003";
                    postLoginFailedEvent(new ErrorInfo(errorCode + "", errorMsg));
                    UIHandler.removeCallbacks(mTimeOutRunnable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        MessageSlSReportHelper.loginSlsReport(errorCode+"",errorMsg,"AuthCodeFailed");
        MessageLog.e(TAG," onGetAuthCodeFailed  error: " + errorCode + " "+ errorMsg);
    }

    /**
     * Marks the session kicked out and posts "00009" with ErrorInfo("-10003", reason), so
     * isKickOff turns true.
     */
    @Override
    public void onKickout(String reason) {
        MessageLog.e(TAG," onKickout : "  + mIdentifier + " " + reason);
        loginStatus = "00009";
        long userId = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        data.put("errorInfo",new ErrorInfo("-10003",reason));
        onEvent("00009",data);
        MessageSlSReportHelper.loginSlsReport("-10003",reason,"kickOut");
    }

    /**
     * Status 4 means logged in: the success event is posted, and the first time only, the time
     * since startLoginTime is committed. Status 3 means logging in. Any other value is stored and
     * posted as its own text, so status 2 becomes "2".
     */
    @Override
    public void onNetStatusChanged(int status) {
        MessageLog.e(TAG," onNetStatusChanged  : "  + status + " -->" + mIdentifier);
        //00001
        if (status == 4) {
            loginStatus = "00001";
            postLoginSuccessEvent();
            MessageLog.e(TAG," post end loginSuccess "  + status + " -->" + mIdentifier);
            if(!isReportLoginTime){
                commitLoginUseTime(SystemClock.uptimeMillis() - startLoginTime);
                isReportLoginTime = true;
            }
        } else if (status == 3) {
            loginStatus = "000010";
            postLoginIngEvent();
        } else {
            loginStatus = status + "";
            postConnectEvent("" + status);
        }
    }

    /**
     * When code is null, the log shows "null" instead of its fields.
     */
    private void printLog(ResultCode code, String type) {
        MessageLog.e(TAG,  type + " error: : " +(code ==null ? code : code.passthroughErrorCode + " " + code.passthroughError));
    }
    private void postLoginFailedEvent(ErrorInfo errorInfo) {
        long userId = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        data.put("errorInfo",errorInfo);
        onEvent("00003",data);
    }
    private void postLoginIngEvent() {
        long userId = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        onEvent("000010",data);
    }
    /**
     * Removes login error details left on the account by an earlier auth failure, so they do not
     * outlast a successful login.
     */
    private void postLoginSuccessEvent() {
        MessageLog.e(TAG," postLoginSuccessEvent --> " +mIdentifier  + " loginSuccess");
        IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
        if (account.getExtMap().containsKey("loginErrorCode")) {
            account.getExtMap().remove("loginErrorCode");
            account.getExtMap().remove("loginErrorMsg");
        }
        long userId = account.getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        onEvent("00001",data);
    }
    private void postLogoutEvent() {
        long userId = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        onEvent("000011",data);
    }
    /**
     * Posts an event named by connectCode that carries only the user id; the timeout, login and
     * logout steps use it.
     */
    private void postConnectEvent(String connectCode) {
        long userId = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        final Map<String,Object> data = new HashMap<>();
        data.put("userId",userId + "");
        onEvent(connectCode,data);
    }
    public String getLoginStatus(){
        return loginStatus;
    }

}
