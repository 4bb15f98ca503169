/*
 * Runs once at app start to adapt app services to the GarsaVex interfaces. Each hook is an
 * anonymous class or a helper object created inside start(), and all of them go to GarsaVex in one
 * init call. Before that call, event classes are mapped to parameter arrays and GarsaVex.baseUrl
 * is chosen. The static helpers ut, convertArgs and getStringValue turn script tracking maps into
 * PageTracker hits with string properties. Order matters at the end: baseUrl is set before init,
 * and alert is registered only after init returns.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.turbox.core.common.ui.LoadingView;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

import initengine.task.AppStartable;
import app.tracking2.PageTracker;
import app.ui.helper.ToastHelper;
import app.core.framework.platform.turbox.event.dinamic.component.RangeEvent;
import app.core.framework.platform.turbox.event.dinamic.component.ItemEvent;
import app.core.framework.platform.turbox.event.dinamic.component.ScrollEvent;
import app.core.framework.platform.turbox.event.dinamic.component.TapEvent;
import app.net.mtop.convert.ResultConverter;
import app.nav.NavRouter;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.template.TemplateConfigCenter;
import app.timestamp.TimeStampManager;
import app.util3.AppContext;
import app.jsbridge.onlineswitch.OnlineSwitch;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Startup job that wires the app's navigation, network, tracking, login, A/B test, template and
 * time services into GarsaVex, then initialises it and registers the script alert function.
 */
public class GarsaVexJob implements AppStartable {

    /**
     * Tag for the TLog line that records the chosen web host.
     */
    public final String TAG = GarsaVexJob.class.getSimpleName();

    @Override
    public void start(Application application) {
        // Opens URLs on GarsaVex's behalf. Tiny pages get all args as one JSON extra, and other
        // targets get each arg as a query parameter and an intent extra.
        GarsaVex.UrlOpener urlOpener = new GarsaVex.UrlOpener() {
            // Matches by prefix only, so any path or query after one of the six prefixes still
            // counts; a null or empty URL is never tiny.
            public final boolean isTinyUrl(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                if (url.startsWith("router://garsavex")
                        || url.startsWith("router://tinysheet")
                        || url.startsWith("router://tinyfloat")
                        || url.startsWith("https://garsavex")
                        || url.startsWith("https://tinysheet")
                        || url.startsWith("https://tinyfloat")) {
                    return true;
                }

                return false;
            }

            @Override
            public void open(Context context, String url, JSONObject args, int requestCode) {
                // The builder starts from the given URL, so its existing query parameters are kept
                // and args are appended after them.
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();

                Intent intent = new Intent();

                // Null or empty args navigate to the URL unchanged, with an intent that has no
                // extras.
                if (args != null && !args.isEmpty()) {
                    if (isTinyUrl(url)) {
                        // Tiny targets get the whole args object serialised once under one extra,
                        // and no query parameters are added to their URL.
                        intent.putExtra("tiny_ui_intent_extra_key", args.toJSONString());
                    } else {
                        for (Map.Entry<String, Object> entry : args.entrySet()) {
                            Object value = entry.getValue();
                            // Nested objects and arrays are serialised to JSON text, e.g.
                            // {"ids":[1,2]} adds ids=[1,2] (URL-encoded) and an extra ids holding
                            // "[1,2]". Null values are left out of both.
                            if (value instanceof JSONObject || value instanceof JSONArray) {
                                builder.appendQueryParameter(entry.getKey(), JSON.toJSONString(value));
                                intent.putExtra(entry.getKey(), JSON.toJSONString(value));
                            } else if (value != null) {
                                builder.appendQueryParameter(entry.getKey(), value.toString());
                                intent.putExtra(entry.getKey(), value.toString());
                            }
                        }
                    }
                }

                // The same intent carries the extras whichever branch ran, and requestCode is
                // passed to NavRouter unchanged.
                NavRouter.getInstance(context).navigateWithIntentCode(builder.build(), intent, requestCode);
            }
        };

        // Card placeholders are LoadingView instances; the casts in startAnimation and
        // stopAnimation require that GarsaVex passes back only views made by createView.
        GarsaVex.CardViewFactory cardViewFactory = new GarsaVex.CardViewFactory() {
            @Override
            public View createView(Context context) {
                return new LoadingView(context);
            }

            @Override
            public void startAnimation(View view) {
                ((LoadingView) view).start(1000);
            }

            @Override
            public void stopAnimation(View view) {
                ((LoadingView) view).stop();
            }
        };

        // One DelayedLoadingDialog serves every GarsaVex loading request, so its dialog and
        // context fields are shared by all callers.
        GarsaVex.LoadingHandler loadingHandler = new DelayedLoadingDialog();

        GarsaVex.ToastHandler toastHandler = new GarsaVex.ToastHandler() {
            @Override
            public void show(Context context, String message) {
                ToastHelper.showToast(context, message, 1).show();
            }
        };

        // No methods are overridden, so the handler's behaviour is whatever GarsaVex.ExitHandler
        // itself defines.
        GarsaVex.ExitHandler exitHandler = new GarsaVex.ExitHandler() {

        };

        GarsaVex.TrackingSink trackingSink = new GarsaVex.TrackingSink() {

            @Override
            public void onEvent(String type, Map<String, Object> map) {
                // A null map is dropped here; ut applies the same check and also needs a non-empty
                // page value before it sends anything.
                if (map == null) {
                    return;
                }

                ut(type, map);
            }

            @Override
            public void onPageAppear(String alias, String spmCount, Map<String, Object> map) {
                // Both alias and spmCount must be non-empty, otherwise no page event is recorded.
                if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(spmCount)) {
                    // The sink itself is passed as the page owner, so every GarsaVex page shares one
                    // tracking owner.
                    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
                    pageInfo.setPageName(alias);
                    pageInfo.setSpmCount(spmCount);
                    pageInfo.putAllProperties(convertArgs(map));
                    pageInfo.pageAppear();
                }
            }

            @Override
            public void onPageDisappear(String alias, String spmCount, Map<String, Object> map) {
                if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(spmCount)) {
                    // Built the same way as in onPageAppear, with the same owner; only the final
                    // pageDisappear call differs.
                    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
                    pageInfo.setPageName(alias);
                    pageInfo.setSpmCount(spmCount);
                    pageInfo.putAllProperties(convertArgs(map));
                    pageInfo.pageDisappear();
                }
            }
        };

        // VERSION, NEED_ECODE and NEED_SESSION are read and then removed from args before the rest
        // is sent as the JSON body, so the caller's args object is changed in place.
        GarsaVex.MtopService mtopService = new GarsaVex.MtopService() {
            @Override
            public void request(String apiName, JSONObject args, GarsaVex.MtopService.MtopCallback2 callback) {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(apiName);
                if (args != null) {
                    // e.g. args {"VERSION":"2.0","id":7} sends version 2.0 with data {"id":7};
                    // with no VERSION, or an empty one, the version is 1.0.
                    String version = args.getString("VERSION");
                    if (!TextUtils.isEmpty(version)) {
                        mtopRequest.setVersion(version);
                        args.remove("VERSION");
                    } else {
                        mtopRequest.setVersion("1.0");
                    }

                    // getBoolean gives null when the key is absent, which selects the default
                    // true; NEED_SESSION below follows the same rule.
                    Boolean needEcode = args.getBoolean("NEED_ECODE");
                    if (needEcode != null) {
                        mtopRequest.setNeedEcode(needEcode);
                        args.remove("NEED_ECODE");
                    } else {
                        mtopRequest.setNeedEcode(true);
                    }

                    Boolean needSession = args.getBoolean("NEED_SESSION");
                    if (needSession != null) {
                        mtopRequest.setNeedSession(needSession);
                        args.remove("NEED_SESSION");
                    } else {
                        mtopRequest.setNeedSession(true);
                    }

                    mtopRequest.setData(args.toJSONString());
                } else {
                    mtopRequest.setVersion("1.0");
                }

                // The Application captured from start() supplies the Mtop instance and the TTID;
                // both timeouts are 5000 ms.
                MtopBuilder mtopBuilder  = Mtop.instance(application).build(
                        mtopRequest, AliAppConfig.get().getTTID(application)
                );
                mtopBuilder.setConnectionTimeoutMilliSecond(5000);
                mtopBuilder.setSocketTimeoutMilliSecond(5000);
                mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                        try {
                            // A missing event or response reports failure with null data. An API
                            // or network failure reports a JSON object holding responseCode,
                            // errCode and errDescription.
                            if (mtopFinishEvent != null && mtopFinishEvent.mtopResponse != null) {
                                MtopResponse rsp = mtopFinishEvent.mtopResponse;
                                ResultConverter converter = new ResultConverter();
                                NetResult response = converter.to(rsp);
                                JSONObject json = new JSONObject();
                                json.put("responseCode", response.responseCode);
                                json.put("errCode", response.errCode);
                                json.put("errDescription", response.errDescription);

                                // A success with null data gets an empty object.
                                if (response.isApiSuccess() && response.isSuccess()) {
                                    // The org.json data is passed through its string form to
                                    // become a fastjson object for the callback.
                                    org.json.JSONObject res = response.getJsonData();
                                    if (res != null) {
                                        callback.onResult(true, JSON.parseObject(res.toString()));
                                    } else {
                                        callback.onResult(true, new JSONObject());
                                    }
                                } else {
                                    callback.onResult(false, json);
                                }
                            } else {
                                callback.onResult(false, null);
                            }
                        } catch (Exception e) {
                            // If conversion throws, the callback is never called; an exception
                            // thrown by the callback itself is also caught and only printed.
                            e.printStackTrace();
                        }
                    }
                });
                // Every request goes as a POST and returns at once; the result arrives only
                // through the listener above.
                mtopBuilder.reqMethod(MethodEnum.POST);
                mtopBuilder.asyncRequest();
            }
        };

        GarsaVex.UserInfoProvider userInfoProvider = new GarsaVex.UserInfoProvider() {
            @Override
            public JSONObject getInfo() {
                // Without a valid session the provider returns null. addressCode is added only
                // when both the UserManager and its UserInfo are available.
                if (Login.checkSessionValid()) {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("userId", Login.getUserId());
                    userInfo.put("nickname", Login.getNick());
                    UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                    if (userManager != null) {
                        UserInfo info = userManager.getUserInfo();
                        if (info != null) {
                            userInfo.put("addressCode", info.getAddressCodePath());
                        }
                    }
                    return userInfo;
                }

                return null;
            }
        };

        GarsaVex.AbTestService abTestService = new GarsaVex.AbTestService() {
            @Override
            public String getString(String module, String point, String key, String defValue) {
                // activate runs on every lookup. When no variation exists for key the method
                // returns null, and defValue is passed only to getValueAsString.
                Variation variation = UTABTest.activate(module, point).getVariation(key);

                if (variation != null) {
                    return variation.getValueAsString(defValue);
                }

                return null;
            }

            @Override
            public void activateServer(String module) {
                // Null or empty module names are ignored.
                if (!TextUtils.isEmpty(module)) {
                    UTABTest.activateServer(module);
                }
            }
        };

        GarsaVex.TemplateProvider templateProvider = new GarsaVex.TemplateProvider() {
            @Override
            public JSONObject getConfig(String type, String group) {
                return TemplateConfigCenter.getInstance().getTemplateConfig(type, group);
            }
        };

        GarsaVex.TimeProvider2 timeProvider2 = new GarsaVex.TimeProvider2() {
            @Override
            public long getCurrentTimeStamp() {
                // Reads the time through the application held by AppContext, not the Application
                // passed to start().
                return TimeStampManager.getInstance(AppContext.getApplication()).getCurrentTime();
            }
        };

        // Each registration tells GarsaVex how to flatten one event class into positional script
        // arguments. RangeEvent gives three, in the order start index, end index, item count, e.g.
        // items 0 to 9 of a 50-item list give [0, 9, 50].
        GarsaVex.registerEventParams(RangeEvent.class, new GarsaVex.EventParamsProvider<RangeEvent>() {
            @Override
            public Object[] toParams(RangeEvent rangeEvent) {
                Object[]  params = new Object[3];
                params[0] = rangeEvent.startIndex;
                params[1] = rangeEvent.endIndex;
                params[2] = rangeEvent.itemCount;
                return params;
            }
        });

        // The other three events each give a single argument: the item, the scroll position or the
        // tap target.
        GarsaVex.registerEventParams(ItemEvent.class, new GarsaVex.EventParamsProvider<ItemEvent>() {
            @Override
            public Object[] toParams(ItemEvent itemEvent) {
                return new Object[] {itemEvent.item};
            }
        });

        GarsaVex.registerEventParams(ScrollEvent.class, new GarsaVex.EventParamsProvider<ScrollEvent>() {
            @Override
            public Object[] toParams(ScrollEvent scrollEvent) {
                return new Object[] {scrollEvent.position};
            }
        });

        GarsaVex.registerEventParams(TapEvent.class, new GarsaVex.EventParamsProvider<TapEvent>() {
            @Override
            public Object[] toParams(TapEvent tapEvent) {
                return new Object[]{tapEvent.target};
            }
        });

        // Outside the ONLINE environment a fixed host is set first. A non-empty garsavex_web_host
        // switch then overrides either choice, so the switch wins in every environment.
        if (AliAppConfig.get().getEnvEnum() != EnvEnum.ONLINE) {
            GarsaVex.baseUrl = "https://market.wapa.taobao.com";
        }
        String webHost = OnlineSwitch.get("garsavex_web_host").getValue();
        if (!TextUtils.isEmpty(webHost)) {
            GarsaVex.baseUrl = webHost;
        }
        TLog.logd("GarsaVex", TAG, "web_host: " + GarsaVex.baseUrl);

        // All hooks are built and baseUrl is final by this point.
        GarsaVex.init(application, urlOpener, cardViewFactory, loadingHandler, exitHandler,
                userInfoProvider, mtopService, trackingSink, toastHandler, abTestService,
                templateProvider,timeProvider2);

        // This runs after init, so the alert function is registered on TinyScript once GarsaVex is
        // set up.
        registerTSAlert();
    }

    public static void registerTSAlert() {
        // Registers alert with 5 as its argument count on the shared TinyScript instance;
        // AlertFunction does nothing when given fewer than five.
        TinyScript.singleInstance().registerFunction("alert", 5, new AlertFunction());
    }

    /**
     * Stores each value's toString under the same key, e.g. {"n":3,"ok":true} becomes
     * {"n":"3","ok":"true"}; a null map gives null.
     */
    public static Map<String, String> convertArgs(Map<String, Object> params) {
        if (params != null) {
            Map<String, String> arguments = new HashMap<String, String>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                arguments.put(entry.getKey(), entry.getValue().toString());
            }

            return arguments;
        }

        return null;
    }

    /**
     * A null map, a null key, or a missing or null value all give null; otherwise the result is
     * the value's toString.
     */
    public static String getStringValue(Map<String, Object> params, String key) {
        if (params != null) {
            if (key != null) {
                Object obj = params.get(key);
                if (obj != null) {
                    return obj.toString();
                }
            }
        }
        return null;
    }

    /**
     * Builds and sends one PageTracker hit from a script event map; a null map or an empty page
     * value ends the method without sending anything.
     */
    public static void ut(String type, Map<String, Object> map) {
        if (map == null) {
            return;
        }

        // first page.
        String page = getStringValue(map, "page");
        if (TextUtils.isEmpty(page)) {
            return;
        }

        // second spm.
        String spmCount = getStringValue(map, "spm");

        // third arg1, arg2, arg3
        String arg1 = getStringValue(map, "arg1");
        String arg2 = getStringValue(map, "arg2");
        String arg3 = getStringValue(map, "arg3");

        // at last, we get args value.
        JSONObject arguments = null;
        // A fastjson object in args is used as it is; any other non-null value is wrapped as {"v":
        // text}, e.g. args 5 gives the property v=5.
        Object obj = map.get("args");
        if (obj != null) {
            if (obj instanceof JSONObject) {
                arguments = (JSONObject) obj;
            } else {
                arguments = new JSONObject();
                arguments.put("v", obj.toString());
            }
        }

        PageTracker.HitBuilder builder;
        // Only the exact strings click and expose choose their hit kinds; anything else, null
        // included, becomes a custom hit.
        if ("click".equals(type)) {
            builder = PageTracker.newClickHit(page);
        } else if ("expose".equals(type)) {
            builder = PageTracker.newExposeHit(page);
        } else {
            builder = PageTracker.newCustomHit(page);
        }

        // arg1 becomes the hit's control name. Empty optional fields are left unset rather than
        // sent blank.
        if (!TextUtils.isEmpty(arg1)) {
            builder.setControl(arg1);
        }

        if (!TextUtils.isEmpty(arg2)) {
            builder.setArg2(arg2);
        }

        if (!TextUtils.isEmpty(arg3)) {
            builder.setArg3(arg3);
        }

        if (!TextUtils.isEmpty(spmCount)) {
            builder.setSpm(spmCount);
        }

        builder.putAllProperties(convertArgs(arguments));

        builder.send2();
    }

}
