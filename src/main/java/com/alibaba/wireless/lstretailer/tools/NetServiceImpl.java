/*
 * Attaches to the Mtop network stack to report finished calls to tracking and A/B testing, rewrite
 * selected response bodies, and tag test-environment requests. getInitializer creates the network
 * service once; its init stores the login ids, reloads trackConfig and abTestDataTracks through
 * loadConfig whenever lst_track_config changes, and retries registerFilter until an after-filter
 * passes each finished call to trackRequest. When mtop_intercept_switch is "true", an interceptor
 * buffers the bodies of requests that findTransform maps to a transform and rewrites them with
 * applyTransforms, whose only handled step is appendTraceId. All state is held in static fields
 * shared by these paths.
 */
package com.alibaba.wireless.lstretailer.tools;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lstretailer.tools.MtopTransformConfig.MtopTransform;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.internal.usertrack.UTExt;

import net.misalin.MtopNetService;
import app.service2.NetService2;
import app.util3.AppContext;
import app.brilarel.ExpressionEvaluator;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.util2.CollectionUtils;
import app.log.Logger2;
import app.log.LogConfig;
import app.service3.ServiceManager;
import app.rx.DefaultErrorSubscriber;
import app.orange.config.ConfigService2;
import app.login.listener.LoginSessionHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NetServiceImpl {

    /**
     * Network interceptor installed in the test environment; it is kept so that a later init can
     * remove the old one before adding its replacement, leaving only one installed.
     */
    public static Interceptor testInterceptor;

    /**
     * Tracking rules read from the mtop_track_config key; the initial values report every failed
     * call at full sampling until a config is loaded.
     */
    @Pojo
    public static class MtopTrackConfig {

        /**
         * When true, every call whose response is not an API success is reported, unless its API
         * has an entry in trackApiMap.
         */
        public boolean trackAllErrors = true;

        /**
         * API names reported with full request and response data on every call, successful or not,
         * unless they are listed in trackApiMap.
         */
        public List<String> apiList;

        /**
         * API names whose request data, response data and current page are also committed through
         * UTExt.
         */
        public List<String> trackUTExtList;

        /**
         * Out of 10000: a call is kept when a random draw in 0..9999 is not above this value, so
         * 10000 keeps every call, and 0 is handled early and keeps none.
         */
        public int sampleRate = 10000;

        /**
         * Maps an API name to extra properties: each inner key becomes a hit property, and its
         * value is an expression evaluated against the MtopContext. An entry here replaces the
         * error/apiList report for that API.
         */
        public HashMap<String, HashMap<String, String> > trackApiMap;
    }

    /**
     * Entry point from the after-filter; all tracking and A/B activation happens in trackRequest.
     */
    public static void onMtopFinished(MtopContext mtopContext) {
        trackRequest(mtopContext);
    }

    /**
     * Installs the tracking after-filter, but only when the Mtop SDK reports itself initialised
     * and has a filter manager; otherwise it returns false so the caller can retry later. Each
     * successful call adds another filter, so callers must stop after the first true.
     */
    public static boolean registerFilter() {
        if (Mtop.instance(AppContext.getApplication()).checkMtopSDKInit()) {
            if (Mtop.instance(AppContext.getApplication()).getMtopConfig().filterManager != null) {
                Mtop.instance(AppContext.getApplication()).getMtopConfig().filterManager.addAfter(new IAfterFilter() {
                    @Override
                    public String doAfter(MtopContext mtopContext) {
                        // Tracking failures are swallowed and CONTINUE is returned regardless, so
                        // reporting cannot change what the filter chain sees.
                        try {
                            onMtopFinished(mtopContext);
                        } catch (Exception e) {
                        }
                        return "CONTINUE";
                    }

                    @NonNull
                    @Override
                    public String getName() {
                        return "lst_net_tracker";
                    }
                });
                Logger2.logMessage(NetServiceImpl.class, "checkInitSucceed");
                return true;
            }
        }
        Logger2.logMessage(NetServiceImpl.class, "checkInitFailed");
        return false;
    }

    public static void refreshConfig() {
        loadConfig();
    }

    // 自定义网路初始化过程
    public static MtopNetService initializer;
    /**
     * Maps an API name to an expression evaluated against the response data; a non-empty result is
     * used as dataTracks for A/B activation. Set by loadConfig and null until a config exists.
     */
    public static HashMap<String, String> abTestDataTracks;

    public static Interceptor getTestInterceptor() {
        return testInterceptor;
    }

    public static Interceptor setTestInterceptor(Interceptor interceptor) {
        testInterceptor = interceptor;
        return interceptor;
    }


    public static boolean tryRegisterFilter() {
        return registerFilter();
    }

    /**
     * Picks the configured transform by the third path segment: a path /x/api.name/1.0 splits into
     * '', 'x', 'api.name', '1.0', so index 2 is the API name. Shorter paths throw and are caught,
     * giving null, as does an API with no entry.
     */
    public static MtopTransform findTransform(Request request) {
        try {
            String[] paths = request.getUrl().getPath().split("/");
            String api = paths[2];
            if (api == null) {
                return null;
            } else {
                return MtopTransformConfig.get().getTransformMap().get(api);
            }
        } catch (Exception e) {

        }

        return null;
    }

    public static MtopTransform getTransform(Request request) {
        return findTransform(request);
    }

    public static String transformData(String data, Map headers, MtopTransform transform) {
        return applyTransforms(data, headers, transform);
    }

    /**
     * Adds the response trace id under __trace_id__ to each JSON object whose path matches one of
     * the ';'-separated regexes in appendTraceIdPaths. The body comes back unchanged when no paths
     * are given, no trace id header is present, or parsing, compiling or serialising throws,
     * because body is reassigned only after every step has succeeded.
     */
    public static String appendTraceId(String body, Map<String, List<String> > headers, String appendTraceIdPaths) {
        try {
            if (TextUtils.isEmpty(appendTraceIdPaths)) {
                return body;
            }

            String traceId = null;
            // Header names are looked up exactly as written, so the three spellings are tried in
            // turn; the first non-empty list wins, and its first value is used.
            if (headers != null && !CollectionUtils.isEmptyCollection(headers.get("eagleeye-traceid"))) {
                traceId = headers.get("eagleeye-traceid").get(0);
            }

            if (traceId == null && headers != null && !CollectionUtils.isEmptyCollection(headers.get("EagleEye-TraceId"))) {
                traceId = headers.get("EagleEye-TraceId").get(0);
            }

            if (traceId == null && headers != null && !CollectionUtils.isEmptyCollection(headers.get("x-eagleeye-id"))) {
                traceId = headers.get("x-eagleeye-id").get(0);
            }

            if (TextUtils.isEmpty(traceId)) {
                return body;
            }

            String[] paths = appendTraceIdPaths.split(";");
            ArrayList<Pattern> patterns = new ArrayList<Pattern>();
            // Each piece is a full regular expression; an invalid one throws
            // PatternSyntaxException, and the whole body is then returned untouched.
            for (int i = 0; i < CollectionUtils.arrayLength(paths); ++i) {
                if (paths[i] != null) {
                    Pattern pattern = Pattern.compile(paths[i]);
                    patterns.add(pattern);
                }
            }

            Object tree = JSON.parse(body);
            // Paths start at $ and grow with .key and [index] steps, for example $.data.list[0].
            injectTraceId(tree, traceId, patterns, "$");
            body = tree.toString();
        } catch (Exception e) {

        }

        return body;
    }

    /**
     * Walks the parsed tree depth-first, building each node's path such as $.data.items[2].
     * matches() needs the whole path to match, so a pattern for exactly $.data does not touch
     * $.data.items. Only objects receive the field; arrays are descended into, and scalars are
     * ignored.
     */
    public static void injectTraceId(Object x, String traceId, ArrayList<Pattern> patterns, String path) {
        boolean matches = false;
        if (x instanceof com.alibaba.fastjson.JSONObject) {
            com.alibaba.fastjson.JSONObject tree = (com.alibaba.fastjson.JSONObject)x;
            for (int i = 0; i < CollectionUtils.sizeOf(patterns); ++i) {
                if (patterns.get(i) != null && patterns.get(i).matcher(path).matches()) {
                    matches = true;
                    break;
                }
            }

            // The field is put before keySet is iterated, so the map is not changed during the
            // loop; the added string value is then visited and ignored.
            if (matches) {
                tree.put("__trace_id__", traceId);
            }

            Set<String> keys = tree.keySet();
            for (String key: keys) {
                injectTraceId(tree.get(key), traceId, patterns, path + "." + key);
            }
            return;
        }
        else if (x instanceof JSONArray) {
            JSONArray arr = (JSONArray)x;
            for (int i = 0; i < arr.size(); ++i) {
                injectTraceId(arr.get(i), traceId, patterns, path + "[" + i + "]");
            }
        }
    }

    /**
     * transform.transform and transform.args are parallel lists: step i reads its arguments from
     * args[i], here the path key. Steps run in order and each sees the previous output; names
     * other than appendTraceId are skipped.
     */
    public static String applyTransforms(String string, Map<String, List<String> > headers, MtopTransform transform) {
        if (transform == null || CollectionUtils.sizeOf(transform.transform) <= 0) {
            return string;
        }

        for (int i = 0; i < transform.transform.size(); ++i) {
            if ("appendTraceId".equals(transform.transform.get(i))) {
                string = appendTraceId(string, headers, transform.args.get(i).get("path"));
            }
        }
        return string;
    }

    /**
     * Builds the shared network service on the first call and returns the same instance
     * afterwards. The transform config is registered on every call, while the optional
     * body-rewriting interceptor is added only together with the first creation.
     */
    public static NetService2 getInitializer() {

        MtopTransformConfig.get().register();
        if (null == initializer) {
            initializer = new MtopNetService() {
                @Override
                public void init(final Context context, ServiceConfig serviceConfig) {
                    // The login ids are put into the config before super.init, so the base
                    // initialisation sees them.
                    serviceConfig.put("user_id",
                        LoginSessionHolder.getInstance().getUserId());
                    serviceConfig.put("sid",
                        LoginSessionHolder.getInstance().getSid());
                    super.init(context, serviceConfig);

                    // Each update of this namespace reloads trackConfig and abTestDataTracks.
                    OrangeConfig.getInstance().registerListener(new String[]{"lst_track_config"}, new OrangeConfigListenerV1() {
                        @Override
                        public void onConfigUpdate(String namespace, boolean isFromCache) {
                            refreshConfig();
                        }
                    });

                    // The test-environment interceptor is set up only when logging is enabled and
                    // env_mode is TEST. The previous one is removed first, so a repeated init does
                    // not stack interceptors.
                    if (LogConfig.isEnabled()) {
                        String envMode = serviceConfig.get("env_mode");
                        if (EnvEnum.TEST.getEnvMode().equals(envMode)) {
                            if (null != getTestInterceptor()) {
                                InterceptorManager.removeInterceptor(getTestInterceptor());
                            }
                            setTestInterceptor(new Interceptor() {
                                @Override
                                public Future intercept(Chain chain) {
                                    // The tag is read from the default shared preferences on every
                                    // request, so a changed tag takes effect without another init.
                                    String tag = PreferenceManager
                                        .getDefaultSharedPreferences(
                                            context.getApplicationContext()).getString(
                                            "mtop_project_tag", null);
                                    Request request = chain.request();
                                    // Only URLs containing mtop are rewritten, and only when the
                                    // tag is non-empty. The tag is added both as the
                                    // tb_eagleeyex_scm_project query parameter and as
                                    // scm_project=<tag> in the EagleEye-UserData header; other
                                    // requests pass through unchanged.
                                    if (!TextUtils.isEmpty(tag) && chain.request().getUrlString()
                                        .contains("mtop")) {
                                        String url = Uri.parse(chain.request().getUrlString())
                                            .buildUpon()
                                            .appendQueryParameter("tb_eagleeyex_scm_project", tag)
                                            .toString();
                                        request = chain.request().newBuilder().setUrl(url)
                                            .addHeader("EagleEye-UserData",
                                                "scm_project=" + tag)
                                            .build();
                                        return chain.proceed(request, chain.callback());
                                    } else {
                                        return chain.proceed(request, chain.callback());
                                    }
                                }
                            });
                            InterceptorManager.addInterceptor(getTestInterceptor());
                        }
                    }
                    // The filter registration is tried at 0, 5 and 10 seconds on an io thread and
                    // stops at the first success, since the SDK may not be ready right after init.
                    // After three failures no filter is installed.
                    Observable.interval(0, 5, TimeUnit.SECONDS).take(3)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new DefaultErrorSubscriber<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                super.onNext(aLong);
                                if (tryRegisterFilter()) {
                                    unsubscribe();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                }
            };

            ConfigService2 configService = ServiceManager.get(ConfigService2.class);
            // Read once, when the service is created; a later change to mtop_intercept_switch does
            // not add or remove this interceptor.
            boolean mtop_intercept_switch = configService != null && "true".equals(configService.getConfig("lst_track_config", "mtop_intercept_switch", "false"));
            if (mtop_intercept_switch) {
                InterceptorManager.addInterceptor(new Interceptor() {
                    @Override
                    public Future intercept(Chain chain) {
                        final Request request = chain.request();
                        // A transform is looked up only for requests whose user-agent header
                        // contains MTOPSDK; for all others transform is null, and the callback
                        // below just forwards.
                        final MtopTransform transform = request.getHeaders().containsKey("user-agent") && request.getHeaders().get("user-agent").contains("MTOPSDK") ? getTransform(request) : null;
                        Future future = chain
                            .proceed(request, new Callback() {
                                // The buffer and headers belong to this callback, which is created
                                // for one proceed call, so requests do not share them.
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                Map<String, List<String> > responseHeaders;

                                @Override
                                public void onDataReceiveSize(int totalSize, int recvSize,
                                                              ByteArray data) {
                                    if (chain.callback() == null) return;
                                    // With a transform, chunks are held back because the rewrite
                                    // needs the whole body; without one they are forwarded as they
                                    // arrive.
                                    if (transform != null) {
                                        try {
                                            data.writeTo(out);
                                        } catch (IOException e) {

                                        }
                                    } else {
                                        chain.callback()
                                            .onDataReceiveSize(totalSize, recvSize, data);
                                    }
                                }

                                @Override
                                public void onFinish(DefaultFinishEvent event) {
                                    if (chain.callback() == null) {
                                        return;
                                    }
                                    if (transform != null) {
                                        long start = System.currentTimeMillis();
                                        // The buffer is decoded, and the result re-encoded, with
                                        // the platform default charset. The transformed body is
                                        // delivered as one chunk before onFinish, so the
                                        // downstream callback sees the data before completion.
                                        String response = transformData(out.toString(), responseHeaders, transform);
                                        chain.callback()
                                            .onDataReceiveSize(0, response.getBytes().length,
                                                ByteArray.wrap(response.getBytes()));
                                        try {
                                            out.close();
                                        } catch (IOException e) {

                                        }
                                        long end = System.currentTimeMillis();
                                        Logger2.logMessage(NetServiceImpl.class,
                                            "transform cost : " + (end - start));
                                    }
                                    chain.callback().onFinish(event);
                                }

                                @Override
                                public void onResponseCode(int httpCode,
                                                           Map<String, List<String> > headers) {
                                    if (chain.callback() == null) {
                                        return;
                                    }
                                    // Kept for onFinish, where appendTraceId reads the trace id
                                    // from these headers.
                                    responseHeaders = headers;
                                    chain.callback().onResponseCode(httpCode, headers);
                                }
                            });
                        return future;
                    }
                });
            }

        }
        return initializer;
    }

    /**
     * Replaced as a whole by loadConfig; trackRequest returns early if it is null.
     */
    public static MtopTrackConfig trackConfig = new MtopTrackConfig();

    /**
     * Runs for each finished call seen by the after-filter. Calls without a request, an API name
     * or a response are skipped, then sampling decides whether anything is reported. Reporting has
     * two independent parts: a tracking hit chosen first by trackApiMap and then by the
     * error/apiList rule, and an A/B activation from the response's dataTracks.
     */
    public static void trackRequest(MtopContext mtopContext) {
        if (mtopContext == null || mtopContext.mtopRequest == null || mtopContext.mtopRequest.getApiName() == null || mtopContext.mtopResponse == null) {
            return;
        }

        if (trackConfig == null) {
            return;
        }

        // 采样
        if (trackConfig.sampleRate == 0) {
            return;
        } else {
            // For example, with sampleRate 2500 a draw of 2500 is kept and a draw of 2501 is
            // dropped, so 2501 of the 10000 possible draws pass.
            Random random = new Random(System.currentTimeMillis());
            if (random.nextInt(10000) > trackConfig.sampleRate) {
                return;
            }
        }

        String api = mtopContext.mtopRequest.getApiName();
        List<String> utExtApiList = trackConfig.trackUTExtList;
        // Independent of the hits below; it is committed for any listed API, whether or not the
        // call succeeded.
        if (utExtApiList != null && utExtApiList.contains(api)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("response_data", String.valueOf(mtopContext.mtopResponse.getDataJsonObject()));
            params.put("request_data", String.valueOf(mtopContext.mtopRequest.getData()));
            params.put("current_page", PageTracker.getInstance().getCurrentPageName2());
            UTExt.commit("lst_net_utext", "track_mtop", api, mtopContext.mtopResponse.getRetCode(), mtopContext.mtopResponse.getRetMsg(), params);
        }

        String traceId = null;
        // Only the lowercase eagleeye-traceid and then x-eagleeye-id are checked here; trace_id
        // stays null when neither is present.
        if (mtopContext.networkResponse != null && mtopContext.networkResponse.headers != null) {
            if (CollectionUtils.sizeOf(mtopContext.networkResponse.headers.get("eagleeye-traceid")) > 0) {
                traceId = mtopContext.networkResponse.headers.get("eagleeye-traceid").get(0);
            }
        }

        if (traceId == null && mtopContext.networkResponse != null && mtopContext.networkResponse.headers != null) {
            if (CollectionUtils.sizeOf(mtopContext.networkResponse.headers.get("x-eagleeye-id")) > 0) {
                traceId = mtopContext.networkResponse.headers.get("x-eagleeye-id").get(0);
            }
        }

        HashMap<String, HashMap<String, String> > trackApiMap = trackConfig.trackApiMap;
        // A configured API gets a compact hit plus one property per configured expression; the
        // else branch is then skipped, even for failures.
        if (trackApiMap != null && trackApiMap.get(mtopContext.mtopRequest.getApiName()) != null) {
            HashMap<String, String> traceParams = trackConfig.trackApiMap.get(mtopContext.mtopRequest.getApiName());
            if (traceParams != null) {
                HitBuilder hitBuilder = PageTracker.newCustomHit("lst_net");
                hitBuilder.setControl("mtop_track");
                hitBuilder.setArg2(String.valueOf(mtopContext.mtopRequest.getApiName()));
                hitBuilder.putProperty("version", String.valueOf(mtopContext.mtopRequest.getVersion()));
                hitBuilder.putProperty("success", String.valueOf(mtopContext.mtopResponse.isApiSuccess()));
                hitBuilder.putProperty("retCode", String.valueOf(mtopContext.mtopResponse.getRetCode()));
                hitBuilder.putProperty("trace_id", traceId);
                hitBuilder.putProperty("retMsg", String.valueOf(mtopContext.mtopResponse.getRetMsg()));

                Iterator<String> iterator = traceParams.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String expression = traceParams.get(key);
                    // Each expression is evaluated against the whole MtopContext, so it can read
                    // both the request and the response.
                    String value = ExpressionEvaluator.getInstance().evaluate(expression, mtopContext);
                    hitBuilder.putProperty(key, value);
                }

                hitBuilder.send2();
            }
        } else if (trackConfig.trackAllErrors && mtopContext.mtopResponse.isApiSuccess() == false || trackConfig.apiList != null && trackConfig.apiList.contains(api)) {
            // 跟踪请求失败的请求及配置的接口
            HitBuilder hitBuilder = PageTracker.newCustomHit("lst_net");
            // && binds tighter than ||, so this branch runs for (trackAllErrors and not success)
            // or for an API in apiList. For example, a successful listed API is reported, and a
            // failed unlisted one is reported only when trackAllErrors is true. This hit carries
            // the full request and response data.
            hitBuilder.setControl("mtop_track");
            hitBuilder.setArg2(String.valueOf(mtopContext.mtopRequest.getApiName()));
            hitBuilder.putProperty("trace_id", traceId);
            hitBuilder.putProperty("version", String.valueOf(mtopContext.mtopRequest.getVersion()));
            hitBuilder.putProperty("needEcode", String.valueOf(mtopContext.mtopRequest.isNeedEcode()));
            hitBuilder.putProperty("needSession", String.valueOf(mtopContext.mtopRequest.isNeedSession()));
            hitBuilder.putProperty("success", String.valueOf(mtopContext.mtopResponse.isApiSuccess()));
            hitBuilder.putProperty("requestData", String.valueOf(mtopContext.mtopRequest.getData()));
            hitBuilder.putProperty("responseData", String.valueOf(mtopContext.mtopResponse.getDataJsonObject()));
            hitBuilder.putProperty("retCode", String.valueOf(mtopContext.mtopResponse.getRetCode()));
            hitBuilder.putProperty("retMsg", String.valueOf(mtopContext.mtopResponse.getRetMsg()));
            hitBuilder.send2();
        }

        // A/B activation uses the first source that applies: a top-level dataTracks string, else
        // the msCode path for the two tac APIs, else the configured expression.
        JSONObject dataJson = mtopContext.mtopResponse.getDataJsonObject();
        if (dataJson != null && dataJson.has("dataTracks")) {
            try {
                String dataTracks = dataJson.getString("dataTracks");
                UTABTest.activateServer(dataTracks);
            } catch (JSONException e) {
                // A dataTracks value that cannot be read as a string is reported as
                // getDataTracksError with its stack trace instead of being activated.
                HitBuilder abHitBuilder = PageTracker.newCustomHit("lst_ab");
                abHitBuilder.setControl("getDataTracksError");
                abHitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                abHitBuilder.send2();
            }
        } else if ("mtop.alibaba.lst.tac.executeForSearch".equals(api)
            || "mtop.alibaba.lst.tac.execute".equals(api)) {
            // For these APIs the tracks sit at data.<msCode>.data.dataTracks, where msCode comes
            // from the request JSON. A missing level or an unparsable request throws, and the
            // exception is ignored.
            String request = mtopContext.mtopRequest.getData();
            try {
                String msCode = JSON.parseObject(request).getString("msCode");
                if (!TextUtils.isEmpty(msCode) && dataJson != null) {
                    String dataTracks = dataJson.getJSONObject("data").getJSONObject(msCode)
                        .getJSONObject("data").getString("dataTracks");
                    if (!TextUtils.isEmpty(dataTracks)) {
                        UTABTest.activateServer(dataTracks);
                    }
                }
            } catch (Exception e) {

            }
        } else if (abTestDataTracks != null
            && abTestDataTracks.get(mtopContext.mtopRequest.getApiName()) != null) {
            String expression = abTestDataTracks.get(mtopContext.mtopRequest.getApiName());
            if (expression != null) {
                // Evaluated against the response data object, which can be null on this branch.
                String value = ExpressionEvaluator.getInstance()
                    .evaluate(expression, dataJson);
                if (!TextUtils.isEmpty(value)) {
                    // abtest统计
                    HitBuilder hitBuilder = PageTracker.newCustomHit("lst_ab");
                    // The activation is reported along with the current page before it is applied.
                    hitBuilder.setControl("activateServer_from_mtop");
                    hitBuilder
                        .putProperty("page", PageTracker.getInstance().getCurrentPageName2());
                    hitBuilder.putProperty("dataTracks", value);
                    hitBuilder.send2();
                    UTABTest.activateServer(value);
                }
            }
        }

    }

    /**
     * Reads both keys from lst_track_config. An empty or missing value, or JSON that fails to
     * parse, leaves the previous trackConfig or abTestDataTracks in place.
     */
    public static void loadConfig() {

        String trackConfigJson = OrangeConfig.getInstance().getConfig("lst_track_config", "mtop_track_config", null);
        if (!TextUtils.isEmpty(trackConfigJson)) {
            try {
                trackConfig = JSON.parseObject(trackConfigJson, MtopTrackConfig.class);
            } catch (Exception e) {

            }
        }

        String abTestDataTracksJson = OrangeConfig.getInstance().getConfig("lst_track_config", "abtest_datat_tracks", null);
        if (!TextUtils.isEmpty(abTestDataTracksJson)) {
            try {
                abTestDataTracks = JSON.parseObject(abTestDataTracksJson, new TypeReference<HashMap<String, String>>() {
                });
            } catch (Exception e) {

            }
        }
    }
}
