/*
 * Sets up the WindVane web container once at app start and supplies the app's implementations of
 * the bridge's service interfaces. Five static handlers cover authorization, message reporting,
 * media and URL navigation, account access and sharing. start() initializes WindVane first, then
 * hands these handlers to JsBridgeSetup, then registers the upload service, plugins and an
 * embedded view. Most authorization methods turn an AuthLauncher or NavBridge callback into an
 * Observable that emits one string and completes, or reports an error; nothing runs until it is
 * subscribed. A static AtomicBoolean, checked under a lock on the Application, limits start() to
 * one effective run.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.plugin.BCBasePlugin;
import com.alibaba.lst.business.plugin.BasePlugin;
import com.alibaba.lst.business.plugin.LstGlobalRecommendSwitch;
import com.alibaba.wireless.lst.page.barcodecargo.compare.CargoPicImageRecognitionPlugin;
import com.alibaba.wireless.lst.page.barcodecargo.replenish.RelenishSharePlugin;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.CameraView;
import com.alibaba.wireless.lst.page.barcodecargo.shelf.task.bridge.SmartTakePhotoPlugin;
import com.alibaba.wireless.lst.pay.TBWVPayPasswrdValidateHandler;
import com.alibaba.wireless.lst.rtc.LstRtcLiveWvPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.speech.asr.LstAsrPlugin;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.windvane.LstTBUploadService;
import com.alibaba.wireless.windvane.ReplenishmentPlugin;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;

import app.account.UserManager;
import app.auth.AuthCallback2;
import app.auth.AuthLauncher;
import app.auth.StringCallback;
import app.auth.impl.MapCallback;
import app.jsbridge.JsBridgeSetup;
import app.gallery.BrowserLauncher;
import initengine.task.AppStartable;
import app.navigation.ActivityStack;
import app.navigation.WindVaneInitializer;
import app.navigation.ZCacheSwitch;
import app.navigation.actionbar.AuthService;
import app.navigation.actionbar.EventNotifier;
import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.MediaPicker2;
import app.navigation.actionbar.MessageDisplayer;
import app.bridge.JsonUtils2;
import d.c.f.e0.ocr.OcrPluginRegistrar;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.home.ProfileMenuBadgeManager;
import d.c.f.nav.NavBridge;
import d.c.f.nav.error.ForwardEventListener;
import app.nav.NavRouter;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.log.ProcessUtils;
import app.track.TrackUtils;
import app.util3.AppContext;
import app.webconfig.WebConfigImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WindvaneJob implements AppStartable {
    /**
     * Set by the first start() call and never cleared in this class, so later calls do nothing.
     * Being static, it is shared by every WindvaneJob instance.
     */
    public static AtomicBoolean sInitFlag = new AtomicBoolean(false);

    /**
     * Most methods build a cold Observable: the request starts only on subscribe, and each new
     * subscription starts a new request, with a fresh random UUID where one is used.
     */
    public static AuthService ALIPAY_HANDLER = new AuthService() {
        @Override
        public Observable<String> fetchAuthToken(final Activity activity) {
            // The request is issued on the computation scheduler and its result is delivered on
            // the main thread.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    NavBridge.requestWithCallback(activity, UUID.randomUUID().toString(), new Func2<Boolean, String, Void>() {
                        @Override
                        public Void call(Boolean isSuccess, String o) {
                            // The pay hit is sent before anything is emitted, on success and
                            // failure alike; a null isSuccess is recorded as the string "null".
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("pay");
                            hitBuilder.setControlName("windvane_authorize");
                            hitBuilder.putProperty("value", String.valueOf(isSuccess));
                            hitBuilder.putProperty("result", o);
                            hitBuilder.send();
                            // Only Boolean.TRUE counts as success. A null or false result ends the
                            // stream with a RuntimeException that has no message, and on that path
                            // the string o reaches only the pay hit.
                            if (isSuccess != null && isSuccess) {
                                subscriber.onNext(o);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new RuntimeException());
                            }
                            return null;
                        }
                    });
                }
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<String> uploadFile(Activity activity, String filePath) {
            // Returns NavBridge.loadRights as it is, so threading and errors are whatever that
            // Observable defines.
            return NavBridge.loadRights(activity, filePath);
        }

        @NonNull
        @Override
        public Observable<String> fetchAuthTokenByScene(final Activity activity, final String params) {
            // Unlike fetchAuthToken, this one subscribes and delivers on the main thread.
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    try {
                        // params must be a JSON object string. A parse failure or a null result
                        // throws here and reaches the outer catch as onError. An absent key just
                        // gives a null field.
                        JSONObject paramsJSON = JSON.parseObject(params);
                        String orderId = paramsJSON.getString("orderId");
                        String sceneType = paramsJSON.getString("sceneType");
                        String tip = paramsJSON.getString("tip");
                        String signFee = paramsJSON.getString("signFee");
                        final String uuid = UUID.randomUUID().toString();
                        AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
                        authLauncher.authorizeWithLauncherExtended(activity, orderId, uuid, sceneType, tip, signFee, new AuthCallback2() {
                            @Override
                            public void launchAuth(Context context, String errorCode, String memo, String result) {
                                String token;
                                try {
                                    // memo arrives URL-encoded and holds JSON with a token field.
                                    // If parsing fails, token is null but success is still
                                    // reported. If decoding itself throws, memo keeps its raw
                                    // value for the response.
                                    memo = URLDecoder.decode(memo);
                                    token = JSON.parseObject(memo).getString("token");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    token = null;
                                }
                                // The success path carries the token and this request's UUID; the
                                // failure path below sends neither.
                                respond(true, token, uuid, null, errorCode, memo);
                            }

                            @Override
                            public void launchAuthExtended(Context context, String errorCode, String memo, String extra, String errorMessage) {
                                respond(false, null, null, errorMessage, errorCode, memo);
                            }

                            // Builds the single string the Observable emits. For example,
                            // respond(false, null, null, "msg", "E1", null) gives
                            // {"errorCode":0,"data":{success false, token and uuid null,
                            // errorNumber "E1", errorMessage "msg"},"success":false}. The outer
                            // errorCode is 0 on both paths, so success is the field that tells
                            // them apart.
                            public final void respond(boolean success, String token, String uuid, String errorMessage, String errorNumber, String memo) {
                                JSONObject data = new JSONObject();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("success", success);
                                map.put("token", token);
                                map.put("uuid", uuid);
                                // The optional fields are added only when non-null, while token
                                // and uuid are always put, even when null.
                                if (errorNumber != null) {
                                    map.put("errorNumber", errorNumber);
                                }
                                if (errorMessage != null) {
                                    map.put("errorMessage", errorMessage);
                                }
                                if (memo != null) {
                                    map.put("memo", memo);
                                }
                                data.put("errorCode", Integer.valueOf(0));
                                data.put("data", map);
                                data.put("success", Boolean.valueOf(success));
                                subscriber.onNext(data.toString());
                                subscriber.onCompleted();
                            }
                        });
                    } catch (Exception e) {
                        // Parse errors and exceptions thrown while looking up or starting
                        // AuthLauncher are turned into onError here.
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public Observable<String> submitRequestByName(Activity activity, String name) {
            // The name is used as the params JSON of fetchAuthTokenByScene, so it must be a JSON
            // object string with the same keys.
            return fetchAuthTokenByScene(activity, name);
        }

        @NonNull
        @Override
        public Observable<String> fetchAuthTokenWithParams(final Activity activity, JSONObject params) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
                    // Relays AuthLauncher.login. The success string is emitted as it is, and a
                    // failure becomes a java.lang.Error whose message is the JSON form of the
                    // failure string.
                    authLauncher.login(activity, new StringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            subscriber.onNext(s);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailed(String s) {
                            subscriber.onError(new Error(JsonUtils2.toJsonString(s)));
                        }
                    });
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public Observable<String> submitRequest(Activity activity, JSONObject params) {
            // These fields are read when submitRequest is called, not on subscribe, so a null
            // params throws to the caller instead of reaching onError. The token is read from the
            // key spelled "veritfyToken".
            String verifyToken = params.getString("veritfyToken");
            String verifyData = params.getString("verifyData");
            String extParams = params.getString("extParams");
            String bizRequestData = params.getString("bizRequestData");
            // The final copies let the anonymous subscriber capture the values.
            final String finalVeritfyToken = verifyToken;
            final String finalVerifyData = verifyData;
            final String finalExtParams = extParams;
            final String finalBizRequestData = bizRequestData;
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
                    // Success and failure are relayed the same way as in fetchAuthTokenWithParams.
                    authLauncher.authorizeWithCallback(activity, finalVeritfyToken, finalVerifyData, finalExtParams, finalBizRequestData, new StringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            subscriber.onNext(s);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailed(String s) {
                            subscriber.onError(new Error(JsonUtils2.toJsonString(s)));
                        }
                    });
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public Observable<String> uploadData(final Activity activity, final JSONObject params) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    try {
                        // All seven keys are read inside the try, so a null params becomes onError
                        // rather than a throw out of uploadData.
                        String orderId = params.getString("orderId");
                        String productCode = params.getString("productCode");
                        String sceneCode = params.getString("sceneCode");
                        String userCertNo = params.getString("userCertNo");
                        String userRealName = params.getString("userRealName");
                        String userAlipayId = params.getString("userAlipayId");
                        String bizId = params.getString("bizId");
                        AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
                        // Success emits the result map as one JSON string; failure puts the map's
                        // JSON into an Error's message.
                        authLauncher.authorizeWithParams(activity, orderId, productCode, sceneCode, userCertNo, userRealName, userAlipayId, bizId, new MapCallback() {
                            @Override
                            public void onFailed(Map map) {
                                subscriber.onError(new Error(JsonUtils2.toJsonString(map)));
                            }

                            @Override
                            public void onSuccess(Map map) {
                                String json = JsonUtils2.toJsonString(map);
                                subscriber.onNext(json);
                                subscriber.onCompleted();
                            }
                        });
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public Observable<String> downloadFile(final Activity activity, final String params) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    try {
                        JSONObject paramsJSON = JSON.parseObject(params);
                        String payChannel = paramsJSON.getString("payChannel");
                        String orderId = paramsJSON.getString("orderId");
                        String verifyToken = paramsJSON.getString("verifyToken");
                        final String uuid = UUID.randomUUID().toString();
                        // Both callbacks share one JsBridgeResult, and its toString() is what
                        // subscribers receive.
                        final JsBridgeResult result = new JsBridgeResult();
                        AuthLauncher authLauncher = ServiceManager.get(AuthLauncher.class);
                        authLauncher.authorizeWithLauncher(activity, orderId, payChannel, uuid, verifyToken, new AuthCallback2() {
                            @Override
                            public void launchAuth(Context context, String errorNumber, String message, String extra) {
                                String decoded = URLDecoder.decode(message);
                                String token = null;
                                try {
                                    token = JSON.parseObject(decoded).getString("token");
                                } catch (Exception e) {
                                    // the token stays null when the decoded message is not JSON
                                }
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("success", true);
                                // token is added only when found, so the map may hold just success
                                // and uuid.
                                if (token != null) {
                                    data.put("token", token);
                                }
                                data.put("uuid", uuid);
                                result.setSuccess(true);
                                result.setData(data);
                                subscriber.onNext(result.toString());
                                subscriber.onCompleted();
                            }

                            @Override
                            public void launchAuthExtended(Context context, String errorCode, String memo, String extra, String errorMessage) {
                                // Failure still goes through onNext with success set to false, so
                                // subscribers get both outcomes as values. Only exceptions from
                                // the try block produce onError.
                                result.setSuccess(false);
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("errorNumber", errorCode);
                                data.put("errorMessage", errorMessage);
                                result.setData(data);
                                subscriber.onNext(result.toString());
                                subscriber.onCompleted();
                            }
                        });
                    } catch (Exception e) {
                        // A setup failure is recorded as a payOrder_fail pay hit with the raw
                        // params string and the stack trace, and then passed on.
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("pay");
                        hitBuilder.setControlName("payOrder_fail");
                        hitBuilder.putProperty("params", params);
                        hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                        hitBuilder.send();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Each method only forwards text to TrackUtils; showFormattedMessage passes the format and the
     * arguments to reportWithParams separately.
     */
    public static MessageDisplayer UT_HANDLER = new MessageDisplayer() {
        @Override
        public void showToast(Context context, String message) {
            TrackUtils.report(message);
        }

        @Override
        public void showMessage(Context context, String title, String message) {
            TrackUtils.report(message);
        }

        @Override
        public void showFormattedMessage(Context context, String format, String... args) {
            TrackUtils.reportWithParams(format, args);
        }
    };

    /**
     * Routes picker and page requests to native pages through NavRouter, and keeps native URLs out
     * of the web view.
     */
    public static MediaPicker2 BIZ_BRIDGE = new MediaPicker2() {
        @Override
        public void pickImage(Activity activity, int requestCode) {
            NavRouter.getInstance(activity).navigateForResult(Uri.parse("router://lst_page_ma"), requestCode);
        }

        @Override
        public void pickFile(Activity activity, String scanBridge, int requestCode) {
            String uri = String.format("router://lst_page_ma?scanBridge=%s", scanBridge);
            NavRouter.getInstance(activity).navigateForResult(Uri.parse(uri), requestCode);
        }

        @Override
        public void uploadMedia(Context context, IWVWebView iwvWebView, String url, String params, int requestCode) {
            // URLs that UrlConfig marks as native go straight to NavRouter with the request code,
            // skipping conversion, PARAMS and the scheduler.
            if (UrlConfig.getInstance().isNative(url)) {
                NavRouter.getInstance(context).navigateForResult(Uri.parse(url), requestCode);
                return;
            }
            // Other URLs first pass through convertUrlToWingWeb and then disposeUrlByNav, and the
            // resulting target is what gets opened.
            url = UrlConfig.getInstance().convertUrlToWingWeb(url);
            final Intent p = new Intent();
            final String target = UrlConfig.getInstance().disposeUrlByNav(url);
            // PARAMS is set only for non-empty params, so the target gets no extra at all rather
            // than an empty one.
            if (!TextUtils.isEmpty(params)) {
                p.putExtra("PARAMS", params);
            }
            // Navigation is posted to a main-thread worker, so it runs later on the main thread;
            // the worker unsubscribes itself once its single task has run.
            Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    NavRouter.getInstance(context).navigateWithIntentCode(Uri.parse(target), p, requestCode);
                    worker.unsubscribe();
                }
            });
        }

        @Override
        public void openCamera(Context context) {
            return;
        }

        @Override
        public void pickVideo(Activity activity, int requestCode, int videoMaxSize) {
            // Passes requestCode and videoMaxSize, together with MainActivity and TccMainActivity,
            // to ActivityStack.finishActivities.
            ActivityStack.getInstance().finishActivities(requestCode, videoMaxSize, MainActivity.class, TccMainActivity.class);
        }

        @Override
        public void pickImageWithLimit(Activity activity, int requestCode, int limit) {
            // Opens the image browser for a result, with the caller's selection limit.
            BrowserLauncher.startBrowserForResult(activity, requestCode, limit);
        }

        @Override
        public void pickFiles(Activity activity, ArrayList<String> files, int curIndex) {
            BrowserLauncher.previewImagesAt(activity, files, curIndex);
        }

        @Override
        public boolean shouldHandleUrl(IWVWebView webView, String url) {
            // Returns true after routing a native URL through NavRouter, and false otherwise so
            // the caller goes on handling the URL.
            if (UrlConfig.getInstance().isNative(url)) {
                NavRouter.getInstance(webView.getContext()).navigate(Uri.parse(url));
                return true;
            }
            return false;
        }
    };


    /**
     * Answers account queries from NavBridge and from the UserManager that ServiceManager
     * provides.
     */
    public static LoginService2 ACCOUNT_HANDLER = new LoginService2() {
        @Override
        public String getUserId() {
            // getUserId returns NavBridge's session id, while isLogin tests NavBridge.getUserId(),
            // so the two read different values.
            return NavBridge.getSessionId();
        }

        @Override
        public String getUserName() {
            return NavBridge.getUserNick();
        }

        @Override
        public void openAccountCenter(Context context) {
            NavBridge.openPage(context, "changePassword");
        }

        @Override
        public void openRegister(Context context) {
            // Logs out through the UserManager from ServiceManager.getOrCreate.
            ServiceManager.getOrCreate(UserManager.class).logout();
        }

        @Override
        public boolean isLogin() {
            return NavBridge.getUserId() != null;
        }

        @Override
        public void loginForResult(Context context, int requestCode) {
            // Only enables login on the shared UserManager.
            ServiceManager.getOrCreate(UserManager.class).setLoginEnabled(true);
        }

        @Override
        public void logout(Context context) {
            // Opens NavBridge's "changeMobile" page.
            NavBridge.openPage(context, "changeMobile");
        }

        @Override
        public void loginWithAccount(Context context, String accountId) {
            // A null accountId is ignored. Otherwise a new UserInfo holding only the address code
            // path is passed to UserManager.setUserInfo.
            if (accountId != null) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                UserInfo userInfo = new UserInfo();
                userInfo.setAddressCodePath(accountId);
                userManager.setUserInfo(userInfo);
            }
        }

        @Override
        public void login(Context context) {
            NavBridge.refresh();
        }
    };


    /**
     * start() passes this instance to setLocationHandler.
     */
    public static EventNotifier SHARE_HANDLER = new WindvaneShareHandler();


    @Override
    public void start(Application application) {
        // Locking on the Application and testing the flag with getAndSet makes concurrent or
        // repeated calls skip setup. The flag is set before the work runs, so if this call throws
        // partway, later calls do not retry.
        synchronized (application) {
            if (!sInitFlag.getAndSet(true)) {
                // The bridge's handlers and UrlConfig read login, auth and domain config through it.
                NavBridge.setDelegate(new WebConfigImpl());

                // When the online switch CLOSE_ZCACHE_TYPE_3 has the value "true", the provider
                // turns ZCache off. execute() evaluates it now, before WindVaneInitializer.init
                // runs.
                Trigger trigger = OnlineSwitch.of("CLOSE_ZCACHE_TYPE_3");
                trigger.action("true", new Provider() {
                    @Override
                    public Object handle() {
                        ZCacheSwitch.getInstance().setEnabled(false);
                        return null;
                    }
                });
                trigger.execute();

                // WindVane is initialized with the app context, the fixed tag "RetailTrader" and
                // the version name after ProcessUtils.stripVersionSuffix; all the registrations
                // below come after it.
                WindVaneInitializer.Builder builder = new WindVaneInitializer.Builder();
                builder.setApplication(AppContext.getApplication());
                builder.setAppTag("RetailTrader");
                builder.setAppVersion(ProcessUtils.stripVersionSuffix(AppContext.getVersionName()));
                WindVaneInitializer.init(builder);


                // Each static handler fills one builder slot and registerHandlers installs the
                // whole set, so every setter has to run before that call.
                JsBridgeSetup.HandlerBuilder builder2 = new JsBridgeSetup.HandlerBuilder();
                builder2.setAccountHandler(ACCOUNT_HANDLER);
                builder2.setNavigationHandler(BIZ_BRIDGE);
                builder2.setLocationHandler(SHARE_HANDLER);
                builder2.setShareHandler(UT_HANDLER);
                builder2.setCameraHandler(ALIPAY_HANDLER);
                builder2.setDeviceHandler(ProfileMenuBadgeManager.getInstance());
                JsBridgeSetup.registerHandlers(builder2);
                // Overwrites UrlConfig's static WING_WEB_ONLINE_HOST for the whole process.
                UrlConfig.WING_WEB_ONLINE_HOST = "h5.m.wholesale.example/";

                // Registers ForwardEventListener for WindVane's forward event type only.
                WVEventService.getInstance().addEventListener(new ForwardEventListener(), WVEventService.WV_FORWARD_EVENT);

                // Windvane 日志开关
                TaoLog.setLogSwitcher(false);


                // 更新配置，使配置生效
                WVConfigManager.getInstance().updateConfig(WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeCustom);

                // 自定义图片上传服务
                WVCamera.registerUploadService(LstTBUploadService.class);
                // Initialized right after the class is registered with WVCamera.
                LstTBUploadService.init();

                // Each string is the bridge name that web pages use to reach the plugin class; all
                // these bindings are made once, here at startup.
                WVPluginManager.registerPlugin("TBWVPayPasswrdValidateHandler", TBWVPayPasswrdValidateHandler.class);
                WVPluginManager.registerPlugin("LstAsr", LstAsrPlugin.class);
                WVPluginManager.registerPlugin("LstRtc", LstRtcLiveWvPlugin.class);

                WVPluginManager.registerPlugin("WVSmartCamera", SmartTakePhotoPlugin.class);
                WVPluginManager.registerPlugin("Replenishment", ReplenishmentPlugin.class);
                // Registers CameraView in WVEVManager as the embedded view type "cameraView".
                WVEVManager.registerEmbedView("cameraView", CameraView.class, true);
                WVPluginManager.registerPlugin("CargoOcr", CargoPicImageRecognitionPlugin.class);
                WVPluginManager.registerPlugin("LstGlobalRecommendSwitch", LstGlobalRecommendSwitch.class);
                WVPluginManager.registerPlugin("aluAuthJSBridge", SNSJsbridge.class);
                WVPluginManager.registerPlugin("BCBase", BCBasePlugin.class);
                WVPluginManager.registerPlugin("Base", BasePlugin.class);
                // These two do their own plugin registration inside their classes.
                RelenishSharePlugin.register();
                OcrPluginRegistrar.registerOcrPlugin();
            }
        }
    }
}
