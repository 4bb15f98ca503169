/*
 * Warms up the home page at app start by sending its MTOP request early and storing the result in
 * HomePrefetchCache. An online switch decides whether it runs, and a second switch value can
 * replace the API name, version and resourceId. The request runs on an IO thread only when the
 * stored homepage type is "normal". syncRequest performs the blocking call, records a success or
 * failure hit and either returns the response data or throws, and the caller turns a throw into no
 * result.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.os.TraceCompat;

import com.alibaba.wireless.lstretailer.main.mtop.HomeWeexRequest;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.tao.log.TLog;

import app.trace.service.AppContextHolder;
import app.tab.homepage.HomepageManager;
import app.tab.prefetch.HomePrefetchCache;
import app.jsbridge.onlineswitch.OnlineSwitch;
import initengine.task.AppStartable;
import app.login.listener.LoginSessionHolder;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.account.UserManager;
import app.util3.AppContext;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PrefetchHomeMtopJob implements AppStartable {

    @Override
    public void start(Application application) {
        preFetchHomeWeexMTOP(application);
    }

    private void preFetchHomeWeexMTOP(Application application) {
        final String TAG = "PreFetchMTOP";
        // The check below is case-sensitive: an unset or empty switch, or exactly "true", runs the
        // prefetch, while "false" or "TRUE" skip it.
        String enableSwitch = OnlineSwitch.get("needWeexHomePageMtopPrefetch").getValue();
        TLog.logd("Home", TAG, "start prefetch MTOP... switch: " + enableSwitch);
        if (TextUtils.isEmpty(enableSwitch) || TextUtils.equals(enableSwitch, "true")) {
            final HomeWeexRequest request = new HomeWeexRequest();
            // A config that fails to parse is logged and leaves every field empty, so the defaults
            // below apply.
            String confApiInfo = OnlineSwitch.get("weexHomePageMtopApiInfo").getValue();

            //接口配置格式：{"api":"...","version":"...","resourceId":"..."}
            String api = "";
            String version = "";
            String resourceId = "";

            if (!TextUtils.isEmpty(confApiInfo)) {
                try {
                    JSONObject apiInfoJSON = new JSONObject(confApiInfo);
                    api = apiInfoJSON.optString("api");
                    version = apiInfoJSON.optString("version");
                    resourceId = apiInfoJSON.optString("resourceId");
                } catch (Exception e) {
                    TLog.loge("Home." + TAG, "parse orange fail ", e);
                }
            }

            // Each field falls back on its own, so a config that gives only "version":"7.0" keeps
            // the default API name.
            if (TextUtils.isEmpty(api)) {
                api = "mtop.1688.lstm.home.index.query";
            }

            if (TextUtils.isEmpty(version)) {
                version = "6.0";
            }

            if (TextUtils.isEmpty(resourceId)) {
                resourceId = "";
            }

            TLog.logd("Home", TAG, "api: " + api + " version: " + version + " resourceId: " + resourceId);

            request.API_NAME = api;
            request.VERSION = version;
            request.resourceId = resourceId;

            // just reads the stored type at once on the calling thread; only map and the request
            // after it run on the IO scheduler.
            Observable
                    .just(HomepageManager.getInstance().getStoredType())
                    .subscribeOn(Schedulers.io())
                    .map(type -> {
                        // Any type other than "normal" yields null, which the filter drops, so
                        // nothing is cached.
                        if (TextUtils.equals(type, "normal")) {
                            final JSONObject response;
                            try {
                                String addr;
                                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                                // addrCode is set only when a UserManager exists; with no user
                                // info the default address code is used.
                                if (userManager != null) {
                                    UserInfo currentAddrCode = userManager.getUserInfo();
                                    addr = currentAddrCode != null ? currentAddrCode.getAddressCodePath() : UserInfo.DEFAULT_ADDRESS_CODE;
                                    request.addrCode = addr;
                                }
                                // Until the Mtop SDK is initialised the prefetch is dropped, not
                                // retried.
                                if (!Mtop.instance(AppContext.getApplication()).checkMtopSDKInit()) {
                                    return null;
                                }
                                response = syncRequest(request, MethodEnum.POST);
                            } catch (Exception e) {
                                final String message = "fetch error";
                                final String error = message + ":" + Log.getStackTraceString(e);
                                TLog.loge("Home." + TAG, "onError...", e);
                                // Any failure here, including the RuntimeException syncRequest
                                // throws for an API error, becomes null and is filtered out, so
                                // onError is not called for it.
                                return null;
                            }
                            return response;
                        }
                        return null;
                    })
                    .filter(jsonObject -> jsonObject != null)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                            TLog.logd("Home", TAG, "onCompleted...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            TLog.loge("Home." + TAG, "onError...", e);
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            TraceCompat.beginSection("preFetchHomeWeexMTOPSuccess");
                            TLog.logi("Home", TAG, "onNext success...");
                            // The response is stored first and then announced, so a listener
                            // reacting to sendPrefetchResult can read it from the cache.
                            HomePrefetchCache.setNetResult(jsonObject);
                            HomePrefetchCache.sendPrefetchResult(null, 1);
                            TraceCompat.endSection();
                        }
                    });
        }
    }

    /**
     * Blocks the calling thread until the MTOP response arrives, so callers run it off the main
     * thread.
     */
    public JSONObject syncRequest(IMTOPDataObject request, MethodEnum requestMethod) throws Exception {
        // A null method defaults to POST.
        if (requestMethod == null) {
            requestMethod = MethodEnum.POST;
        }

        // The current login sid and user id are registered with Mtop before the request is built,
        // so the call carries the session.
        MtopResponse response = Mtop.instance(AppContext.getApplication()).registerSessionInfo(
                LoginSessionHolder.getInstance().getSid(),
                LoginSessionHolder.getInstance().getUserId())
                .build(request, AppContextHolder.getAppIdentifier())
                .reqMethod(requestMethod)
                .syncRequest();
        // Success and failure are each reported as a custom "PrefetchHomeMtop" hit, whose control
        // name is "success" or "fail".
        if (response.isApiSuccess()) {
            PageTracker.HitBuilder customHit = PageTracker.newCustomHit("PrefetchHomeMtop");
            customHit.setControlName("success");
            customHit.send2();
            return response.getDataJsonObject();
        } else {
            PageTracker.HitBuilder customHit = PageTracker.newCustomHit("PrefetchHomeMtop");
            customHit.setControlName("fail");
            customHit.putProperty("errorMessage", response.getRetMsg());
            customHit.send2();
            // The exception message is the server's return message, so callers that log it see why
            // the API failed.
            RuntimeException apiEx = new RuntimeException(response.getRetMsg());
            final String errorMessage = "errorMessage:" + response.getRetMsg();
            throw apiEx;
        }

    }
}
