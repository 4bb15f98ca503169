/*
 * Runs payment and identity checks through the Alipay SDK. checkPwd, payInner and payOrder each
 * send a sign or pay request through NetService2, and handleResult passes a signed string to
 * runPayTask, which calls the SDK on a new thread via PayTaskRunnable; PayTaskCallback then
 * reports back on the main thread. Other methods fetch a user id, open an authorization deep link,
 * fetch and run a verify token, or read environment data. The three sign/pay flows share one
 * static loading dialog: showLoading replaces it and their network callbacks dismiss it.
 * lastPayTime, set after a successful payOrder, makes canPay refuse new orders for 30 seconds, and
 * the app.auth.AuthLauncher methods only adapt callbacks and forward to the methods above.
 */
package app.pay.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceAuthSignRequest;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceGetAlipayUserIdRequest;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceAuthSignResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceAuthSignResponseData;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponseData;
import com.alibaba.wireless.pay.support.request.MtopAlipaySignRequest;
import com.alibaba.wireless.pay.support.request.MtopPayRequest;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponse;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponseModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;

import app.feedback.DialogUtils2;
import app.log.Logger2;
import app.observable.NetCallback;
import app.payment.AuthCallback;
import app.payment.AuthCallback2;
import app.payment.AuthLauncher;
import app.payment.VerifyCallback;
import app.payment.verify.TokenCallback;
import app.payment.verify.api.VerifyTokenApi;
import app.common.services.info.AppInfo2;
import app.service2.NetService2;
import app.service2.Services;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AlipaySupport implements AuthLauncher, app.auth.AuthLauncher {
    /**
     * Wall-clock milliseconds of the last payOrder whose SDK status was 9000. The starting value 0
     * lets the first payOrder through, since canPay only checks whether the gap is under 30 000
     * ms.
     */
    private long lastPayTime = 0;

    /**
     * Static, so one loading dialog is tracked across every AlipaySupport instance. A second
     * showLoading closes the first dialog before this reference is overwritten.
     */
    private static Dialog progressDialog;

    /**
     * Acts only when a dialog exists and is still showing, so calling it again after the dialog is
     * closed, or before any dialog was shown, does nothing.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
    }

    /**
     * Closes any earlier dialog first, so it is not left on screen when the static reference moves
     * to the new one.
     */
    private void showLoading(Activity activity) {
        dismissDialog();
        progressDialog = DialogUtils2.showLoading(activity);
    }

    @Override
    public void lazyInit() {
    }

    /**
     * Sends a sign request without signFee. The loading dialog stays up until the response
     * arrives. handleResult then either starts the SDK with payType "checkpwd" or reports a
     * failure to callback.
     */
    @Override
    public void checkPwd(final Activity activity, final String orderId, final String uuid, final String sceneType,
                         final String tip, final AuthCallback2 callback) {
        showLoading(activity);

        {
            // Logs the call and its arguments before any network work, so every attempt is
            // recorded even when the request later fails.
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("checkPWD_call");
            hit.putProperty("orderId", orderId);
            hit.putProperty("uuid", uuid);
            hit.putProperty("sceneType", sceneType);
            hit.putProperty("tip", tip);
            hit.send2();
        }

        // system and appVersion identify the client; appVersion is the version name read through
        // the activity.
        MtopAlipaySignRequest request = new MtopAlipaySignRequest();
        String appVersion = AppInfo2.getVersionName(activity);

        request.system = "android";
        request.appVersion = appVersion;
        request.orderId = orderId;
        request.uuid = uuid;
        request.tip = tip;
        request.sceneType = sceneType;

        // handleResult runs before dismissDialog, so the dialog stays up while the pay thread is
        // started or the failure is scheduled.
        NetService2 serialProxy = ServiceManager.getOrCreate(NetService2.class);
        serialProxy.executeAsync(new NetRequest(request,
                                                MTopAlipaySignResponse.class),
                                 new NetCallback() {
            @Override
            public void onResult(NetResult result) {
                handleResult(activity, result, callback, "checkpwd", uuid);
                dismissDialog();
            }
        });
    }

    /**
     * Same flow as checkPwd, plus signFee. The payType given to handleResult depends on signFee:
     * null gives "checkpwd", and any other value, even an empty string, gives "pay".
     */
    @Override
    public void payInner(final Activity activity, final String orderId, final String uuid, final String sceneType,
                         final String tip, final String signFee, final AuthCallback2 callback) {
        showLoading(activity);

        {
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("payInner_call");
            hit.putProperty("orderId", orderId);
            hit.putProperty("uuid", uuid);
            hit.putProperty("sceneType", sceneType);
            hit.putProperty("tip", tip);
            hit.putProperty("signFee", signFee);
            hit.send2();
        }

        MtopAlipaySignRequest request = new MtopAlipaySignRequest();

        String appVersion = AppInfo2.getVersionName(activity);

        request.system = "android";
        request.appVersion = appVersion;
        request.orderId = orderId;
        request.uuid = uuid;
        request.tip = tip;
        request.sceneType = sceneType;
        request.signFee = signFee;

        NetService2 serialProxy = ServiceManager.getOrCreate(NetService2.class);
        serialProxy.executeAsync(new NetRequest(request,
                                                MTopAlipaySignResponse.class),
                                 new NetCallback() {
            @Override
            public void onResult(NetResult result) {
                // Only "payOrder" arms the 30-second lock in PayTaskCallback, so neither payType
                // chosen here affects canPay.
                handleResult(activity, result, callback, signFee == null ? "checkpwd" : "pay", uuid);
                dismissDialog();
            }
        });
    }

    /**
     * Checks canPay first. A refused call shows a toast and returns without the dialog, a request
     * or any callback. Otherwise it sends an MtopPayRequest carrying verifyToken and terminal
     * "nativeApp", and the response goes through handleResult with payType "payOrder".
     */
    @Override
    public void payOrder(final Activity activity, final String orderId, final String payChannel, final String uuid, final String verifyToken, final AuthCallback2 callback) {
        if (!canPay(activity)) {
            return;
        }

        showLoading(activity);

        {
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("payOrder_call");
            hit.putProperty("orderId", orderId);
            hit.putProperty("payChannel", payChannel);
            hit.putProperty("verifyToken", verifyToken);
            hit.putProperty("uuid", uuid);
            hit.send2();
        }

        MtopPayRequest request = new MtopPayRequest();

        String appVersion = AppInfo2.getVersionName(activity);

        request.system = "android";
        request.appVersion = appVersion;
        request.orderId = orderId;
        request.uuid = uuid;
        request.verifyToken = verifyToken;
        request.payChannel = payChannel;
        request.terminal = "nativeApp";

        NetService2 serialProxy = ServiceManager.getOrCreate(NetService2.class);
        // The pay reply is parsed as MTopAlipaySignResponse, because handleResult reads the same
        // sign model for all three flows.
        serialProxy.executeAsync(new NetRequest(request,
                                                MTopAlipaySignResponse.class),
                                 new NetCallback() {
            @Override
            public void onResult(NetResult result) {
                handleResult(activity, result, callback, "payOrder", uuid);
                dismissDialog();
            }
        });
    }

    /**
     * Exchanges authCode for a user id, without a loading dialog. The outcome reaches callback as
     * onSuccess(model) or a bare onFailed. authCode is logged under the property name
     * "alipayopenid".
     */
    @Override
    public void getAlipayUserId(Activity activity, String sceneType, String authCode, AuthCallback callback) {
        {
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("getAlipayUserId_call");
            hit.putProperty("sceneType", sceneType);
            hit.putProperty("alipayopenid", authCode);
            hit.send2();
        }

        AlipaySignServiceGetAlipayUserIdRequest request = new AlipaySignServiceGetAlipayUserIdRequest();

        request.setSceneType(sceneType);
        request.setAuthCode(authCode);

        NetService2 serialProxy = ServiceManager.getOrCreate(NetService2.class);
        serialProxy.executeAsync(new NetRequest(request,
                                                AlipaySignServiceGetAlipayUserIdResponse.class),
                                 new NetCallback() {
                                     @Override
                                     public void onResult(NetResult netResult) {
                                         // The cast assumes the NetResult data is the response
                                         // type requested above; a missing response or missing
                                         // data fails without logging a failure hit.
                                         final AlipaySignServiceGetAlipayUserIdResponse result = (AlipaySignServiceGetAlipayUserIdResponse) netResult.getData();
                                         // When the response or its data is missing, the caller
                                         // is told of a failure.
                                         if (result == null || result.getData() == null) {
                                             callback.onFailed();
                                             return;
                                         }

                                         final AlipaySignServiceGetAlipayUserIdResponseData data = result.getData();
                                         // A status other than 200, or a missing model, is logged
                                         // as getAlipayUserId_failed with its status before
                                         // onFailed; for example, a 500 reply logs status "500".
                                         if (data == null || data.httpStatusCode != 200 || data.model == null) {
                                             HitBuilder hit = PageTracker.newCustomHit("pay");
                                             hit.setControlName("getAlipayUserId_failed");
                                             hit.putProperty("sceneType", sceneType);
                                             hit.putProperty("alipayopenid", authCode);
                                             hit.putProperty("status", String.valueOf(data == null ? null : data.httpStatusCode));
                                             hit.send2();
                                             callback.onFailed();
                                             return;
                                         }
                                         {
                                             HitBuilder hit = PageTracker.newCustomHit("pay");
                                             hit.setControlName("getAlipayUserId_success");
                                             hit.putProperty("sceneType", sceneType);
                                             hit.putProperty("alipayopenid", authCode);
                                             hit.putProperty("model", data.model);
                                             hit.send2();
                                         }
                                         callback.onSuccess(data.model);
                                     }
                                 });
    }

    /**
     * Asks the server to sign an authorization for targetId. When the server reports auth success,
     * it opens the returned string in the Alipay app through a deep link. callback is called only
     * on failure, and a null callback is allowed; success is never reported back to the caller.
     */
    @Override
    public void authAlipayAccount(final Activity activity, final String targetId, final String sceneType, final AuthCallback callback) {
        {
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("authAlipayAccount_call");
            hit.putProperty("sceneType", sceneType);
            hit.putProperty("targetId", targetId);
            hit.send2();
        }

        AlipaySignServiceAuthSignRequest request = new AlipaySignServiceAuthSignRequest();

        String appVersion = AppInfo2.getVersionName(activity);
        request.setSystem("android");
        request.setAppVersion(appVersion);

        // targetId is sent Base64-encoded without line breaks, with its bytes in the platform
        // default charset; for example, "abc" goes out as "YWJj". A null targetId throws here,
        // before any request is sent.
        request.setTargetId(new String(Base64.encode(targetId.getBytes(), Base64.NO_WRAP)));
        request.setSceneType(sceneType);

        NetService2 serialProxy = ServiceManager.getOrCreate(NetService2.class);
        serialProxy.executeAsync(new NetRequest(request,
                                                AlipaySignServiceAuthSignResponse.class),
                                 new NetCallback() {
                                     @Override
                                     public void onResult(NetResult netResult) {
                                         final AlipaySignServiceAuthSignResponse result = (AlipaySignServiceAuthSignResponse) netResult.getData();
                                         if (result == null || result.getData() == null) {
                                             if (callback != null) {
                                                 callback.onFailed();
                                             }
                                             return;
                                         }

                                         final AlipaySignServiceAuthSignResponseData data = result.getData();
                                         // Failure covers a non-200 status, a missing model, or a
                                         // model whose isAuthSuccesss is false. callback is told
                                         // before the failure hit is logged.
                                         if (data == null || data.httpStatusCode != 200
                                                 || data.model == null
                                                 || !data.model.isAuthSuccesss()) {
                                             if (callback != null) {
                                                 callback.onFailed();
                                             }
                                             HitBuilder hit = PageTracker.newCustomHit("pay");
                                             hit.setControlName("authAlipayAccount_failed");
                                             hit.putProperty("sceneType", sceneType);
                                             hit.putProperty("targetId", targetId);
                                             hit.putProperty("status", String.valueOf(data == null ? null : data.httpStatusCode));
                                             hit.send2();
                                             Logger2.trace("PayServiceSupport", "sign failed");
                                             return;
                                         }
                                         // The success hit and the activity launch are scheduled
                                         // on the Android main thread worker rather than run in
                                         // the network callback.
                                         AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                             @Override
                                             public void call() {
                                                 HitBuilder hit = PageTracker.newCustomHit("pay");
                                                 hit.setControlName("authAlipayAccount_success");
                                                 hit.putProperty("sceneType", sceneType);
                                                 hit.putProperty("targetId", targetId);
                                                 hit.putProperty("model", data.model.result);
                                                 hit.send2();
                                                 Intent intent = new Intent();
                                                 intent.setData(Uri.parse(buildSchemeUrl(data.model.result)));
                                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                 if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                                     activity.startActivityForResult(intent, 1);
                                                 }
                                             }
                                         });
                                     }
                                 });

    }

    /**
     * Starts a new thread for each call, because PayTaskRunnable waits on the SDK's payV2 and
     * posts its own result to the main thread.
     */
    private void runPayTask(Activity activity, String result, AuthCallback2 callback, String payType, String uuid) {


        Runnable payRunnable = new PayTaskRunnable(this, activity, result, callback, payType, uuid);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Package-private so PayTaskCallback can record a successful payOrder; it returns the value it
     * stores.
     */
    long setLastPayTime(long currentTimeMillis) {
        this.lastPayTime = currentTimeMillis;
        return currentTimeMillis;
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset; for example, "a b&c"
     * becomes url=a+b%26c.
     */
    private String buildSchemeUrl(String result) {
        return String.format("alipays://platformapi/startapp?appId=20000067&url=%s", URLEncoder.encode(result));
    }

    /**
     * Reports a sign failure on the main thread with status "6002", null memo and result, and
     * errorMsg as the tip. errorMsg is null when the API call succeeded but the sign model
     * refused.
     */
    private void notifyCheckFailed(final Context context, final String errorMsg, final AuthCallback2 callback) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                HitBuilder hit = PageTracker.newCustomHit("pay");
                hit.setControlName("checkSignFailed");
                hit.putProperty("errorMsg", errorMsg);
                hit.send2();
                callback.onPayFailed(context, "6002", null, null, errorMsg);
            }
        });

    }

    // Refuses a new order within 30 seconds of the last successful payOrder.
    private boolean canPay(Activity activity) {
        // Uses wall-clock time: a payOrder succeeding at t=100 000 ms blocks calls until t=130
        // 000, and at exactly 30 000 ms later the check passes. The toast goes through
        // runOnUiThread, so it appears on the UI thread whichever thread payOrder runs on.
        if (System.currentTimeMillis() - lastPayTime < 30 * 1000) {
            final Activity finalActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(finalActivity, "支付正在进行中，请稍侯", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Chooses between starting the SDK and reporting failure. An API success with isSignSuccess
     * true and a non-empty result sends that result string to runPayTask as the SDK order info. An
     * API success with a refused or empty sign calls notifyCheckFailed with no message, and a
     * failed API call passes the server's errDescription.
     */
    private void handleResult(Activity activity, NetResult result,
                              AuthCallback2 callback, String payType, String uuid) {
        MTopAlipaySignResponse data = (MTopAlipaySignResponse) result.getData();
        if (result.isApiSuccess()) {
            MTopAlipaySignResponseModel signModel = data.getData().getModel();
            if (signModel.isSignSuccess() && !TextUtils.isEmpty(signModel.getResult())) {
                runPayTask(activity, signModel.getResult(), callback, payType, uuid);
            } else {
                notifyCheckFailed(activity, null, callback);
            }
        } else {
            notifyCheckFailed(activity, result.errDescription, callback);
        }
    }

    /**
     * Requests a verify token on the io scheduler, passing the SDK's bio info and terminal
     * "nativeApp". VerifyTokenSubscriber then starts identity verification with the token and
     * answers callback with a map holding "success" and "data". No loading dialog is shown.
     */
    @Override
    public void fetchVerifyToken(
            Activity activity,
            String verifyType,
            String bizId,
            String orderInfo,
            String scene,
            String verifyChannel,
            String aid,
            String verifyExpand,
            final TokenCallback callback
    ) {
        Services.getNetService()
                .getService(VerifyTokenApi.class)
                .requestVerifyToken(
                        verifyType,
                        bizId,
                        orderInfo,
                        scene,
                        verifyChannel,
                        aid,
                        verifyExpand,
                        EnvInfoUtil.getBioInfo(),
                        "nativeApp"
                )
                .subscribeOn(Schedulers.io())
                .subscribe(new VerifyTokenSubscriber(this, callback, activity));
    }

    /**
     * A null activity returns without calling callback. Otherwise the application context is
     * attached to MicroModuleContext before the env data is read. The env JSON string is parsed
     * and wrapped so the callback receives {"data": {...}}. Only onSuccess is called here.
     */
    @Override
    public void getEnvInfo(Activity activity, VerifyCallback callback) {
        if (activity == null) {
            return;
        }
        MicroModuleContext.getInstance().attachContext(activity.getApplicationContext());
        String envInfo = EnvInfoUtil.getEnvData(null);
        JSONObject dataJson = new JSONObject();
        dataJson.put("data", JSON.parseObject(envInfo));
        callback.onSuccess(dataJson.toJSONString());
    }

    /**
     * Starts verification with verifyToken only; alipayAppId, bizName and extParams are not passed
     * to the engine. Code "1000", compared ignoring case, gives onSuccess with the result message.
     * Any other code is logged and reported as, for example, "code: 2002 msg:fail".
     */
    @Override
    public void verifyAlipay(Activity activity, String verifyToken, String alipayAppId, String bizName, String extParams, final VerifyCallback callback) {
        VerifyIdentityEngine engine = VerifyIdentityEngine.getInstance(activity);
        engine.startVerifyByVerifyId(verifyToken, null, null, null, new VIListenerByVerifyId() {
            @Override
            public void onVerifyResult(String verifyId, String alipayAppId, String bizName, VerifyIdentityResult result) {
                String code = result.getCode();
                if ("1000".equalsIgnoreCase(code)) {
                    callback.onSuccess(result.getMessage());
                } else {
                    HitBuilder hit = PageTracker.newCustomHit("pay");
                    hit.setControlName("getVerifyAlipay_failed");
                    hit.putProperty("code", result.getCode());
                    hit.putProperty("message", result.getMessage());
                    hit.send2();
                    callback.onFailed("code: " +  code +" msg:" + result.getMessage());
                }
            }
        });
    }

    // app.auth.AuthLauncher is the same service under its other names (WindvaneJob and WebConfigImpl
    // call it; TradeModule registers this class for it): each call goes to its payment method.

    @Override
    public void authorizeWithCallback(Activity context, String action, String state, String bizParams, String scope, final app.auth.StringCallback callback) {
        // action is used as the verify token; state, bizParams and scope fill the alipayAppId,
        // bizName and extParams slots.
        verifyAlipay(context, action, state, bizParams, scope, verifyCallback(callback));
    }

    @Override
    public void authorizeWithParams(Activity context, String action, String appKey, String state, String bizParams, String scope, String userToken, String sign, final app.auth.impl.MapCallback callback) {
        // Arguments map in order: action to verifyType, appKey to bizId, state to orderInfo,
        // bizParams to scene, scope to verifyChannel, userToken to aid, sign to verifyExpand. The
        // TokenCallback only relays both outcomes to the MapCallback.
        fetchVerifyToken(context, action, appKey, state, bizParams, scope, userToken, sign, new TokenCallback() {
            @Override
            public void onSuccess(java.util.Map<String, Object> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(java.util.Map<String, Object> result) {
                callback.onFailed(result);
            }
        });
    }

    @Override
    public void login(Activity activity, final app.auth.StringCallback callback) {
        // Returns the env-info JSON through the string callback; a null activity means the
        // callback is never called.
        getEnvInfo(activity, verifyCallback(callback));
    }

    @Override
    public void authorize(Activity activity, String action, String scope, final app.auth.AuthCallback callback) {
        // action becomes targetId and scope becomes sceneType.
        authAlipayAccount(activity, action, scope, authCallback(callback));
    }

    @Override
    public void authorizeWithLauncher(Activity activity, String action, String appKey, String state, String scope, app.auth.AuthCallback2 authCallback2) {
        // Because this goes through payOrder, the 30-second canPay lock applies. action is
        // orderId, appKey is payChannel, state is uuid and scope is verifyToken.
        payOrder(activity, action, appKey, state, scope, authCallback2(authCallback2));
    }

    @Override
    public void authorizeWithLauncherExtended(Activity activity, String action, String appKey, String scope, String bizParams, String state, app.auth.AuthCallback2 authCallback2) {
        // action is orderId, appKey is uuid, scope is sceneType, bizParams is tip and state is
        // signFee, so a null state gives payType "checkpwd".
        payInner(activity, action, appKey, scope, bizParams, state, authCallback2(authCallback2));
    }

    @Override
    public void unauthorize(Activity activity, String action, String scope, app.auth.AuthCallback callback) {
        // Calls getAlipayUserId with action as sceneType and scope as authCode.
        getAlipayUserId(activity, action, scope, authCallback(callback));
    }

    @Override
    public void unauthorizeWithLauncher(Activity activity, String action, String appKey, String state, String scope, app.auth.AuthCallback2 unbindCallback2) {
        // Runs checkPwd with action as orderId, appKey as uuid, state as sceneType and scope as
        // tip.
        checkPwd(activity, action, appKey, state, scope, authCallback2(unbindCallback2));
    }

    /**
     * These static adapters only rename callback methods between the payment and auth interfaces,
     * passing every argument through unchanged.
     */
    private static VerifyCallback verifyCallback(final app.auth.StringCallback callback) {
        return new VerifyCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        };
    }

    private static AuthCallback authCallback(final app.auth.AuthCallback callback) {
        return new AuthCallback() {
            @Override
            public void onSuccess(String model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        };
    }

    /**
     * Pay success maps to launchAuth; pay failure, including its tip, maps to launchAuthExtended.
     */
    private static AuthCallback2 authCallback2(final app.auth.AuthCallback2 callback) {
        return new AuthCallback2() {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                callback.launchAuth(context, resultStatus, memo, result);
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String result, String tip) {
                callback.launchAuthExtended(context, resultStatus, memo, result, tip);
            }
        };
    }
}
