/*
 * Static routing hub with global mutable state. It holds caller-registered interceptors and
 * navigation targets, plus three config collections (nav uris, white domains, page permissions).
 * Each config collection is loaded lazily, first from a cached file and then from a bundled asset,
 * and is replaced by the matching on*Changed callback, which also writes the new JSON to that
 * cached file. routeWithDegrade uses the "router_degrade" switch to choose between routeByUri,
 * which opens the model through Router, and routeByTargets, which runs the interceptor chain and
 * then the first matching NavTarget. Outcomes are reported as custom "Nav" tracking hits.
 */
package app.nav.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.model.NavUri;
import com.alibaba.wireless.nav.forward.model.PagePermission;
import com.taobao.tao.log.TLog;

import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.log.Logger2;
import d.c.f.j0.c.match.NavConfigLoader;
import app.router.Router;
import app.router.interceptor.ChainErrorListener;
import app.tracking2.PageTracker;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRegistry {
    /**
     * Empty until ensureConfigLoaded fills it; the change callback may replace it, possibly with
     * null.
     */
    public static List<String> whiteDomainList = new ArrayList<>();
    /**
     * Keyed by whatever NavConfigLoader.parseNavUris produces; reloaded whenever it is empty.
     */
    public static Map<String, NavUri> navUris = new HashMap<>();
    /**
     * Keyed by PagePermission.getUri(); with duplicate uris the last entry wins.
     */
    public static Map<String, PagePermission> pagePermissions = new HashMap<>();

    public RouteRegistry() {
        // The listener is installed only when an instance is constructed; none of the static
        // methods here create one.
        Router.getInstance().setErrorListener(new ChainErrorListener() {
            @Override
            public void onUriError(String uri, app.router.interceptor.Interceptor2 interceptor) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
                hit.setControlName("end_stop");
                hit.putProperty("originUrl", uri);
                hit.putProperty("interceptor", interceptor.getClass().getSimpleName());
                hit.putProperty("destUrl", uri);
                hit.send2();
            }

            @Override
            public void onModelError(RoutingModel model, app.router.interceptor.Interceptor2 interceptor) {
            }
        });
    }

    /**
     * Checked in insertion order; the first target whose match rule accepts the uri handles it.
     */
    public static List<NavTarget> navTargets = new ArrayList<>();
    /**
     * Run in insertion order before target matching, on every routeByTargets call.
     */
    public static List<Interceptor2> interceptors = new ArrayList<>();

    public static void addInterceptor(Interceptor2 interceptor) {
        interceptors.add(interceptor);
    }

    public static void addNavTarget(NavTarget navTarget) {
        navTargets.add(navTarget);
    }

    /**
     * Loads config first, then returns an array copy of the current list, or null if the list
     * itself is null.
     */
    public static String[] getWhiteDomains() {
        ensureConfigLoaded();
        List<String> list = whiteDomainList;
        if (list == null) {
            return null;
        }
        return list.toArray(new String[0]);
    }

    public static boolean tryRoute(RoutingModel model) {
        return routeByTargets(model);
    }

    public static boolean routeWithFallback(RoutingModel model) {
        return routeByUri(model);
    }

    /**
     * Both branches are registered and execute() decides which one runs. The result is unboxed
     * from Boolean, so each branch must yield a Boolean.
     */
    public static boolean routeWithDegrade(final RoutingModel model) {
        Trigger trigger = OnlineSwitch.trigger("router_degrade");
        trigger.action(new Provider() {
            @Override
            public Object handle() {
                return routeWithFallback(model);
            }
        });
        trigger.fallback(new Provider() {
            @Override
            public Object handle() {
                return tryRoute(model);
            }
        });
        return (Boolean) trigger.execute();
    }

    /**
     * Intent特殊处理.
     */
    public static android.content.Intent buildIntent(RoutingModel model) {
        android.content.Intent intent = new android.content.Intent();
        if(model == null) {
            return intent;
        }

        if(model.queryParams() != null) {
            for(Map.Entry<String, String> entry : model.queryParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if(model.pathParams() != null) {
            for(Map.Entry<String, String> entry : model.pathParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if(model.extraParams() != null) {
            for(Map.Entry<String, String> entry : model.extraParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    public static boolean forward(Context context, String url) {
        return forwardWithCode(context, url, -1);
    }

    /**
     * Last url passed to forwardWithCode.
     */
    public static String currentUri;

    /**
     * Set by forwardWithCode and by NavRouter.navigateWithIntentCode.
     */
    public static String originalUri;

    /**
     * Builds a model from the url, context and request code, copies query parameters, and routes
     * it. The elapsed milliseconds are logged.
     */
    public static boolean forwardWithCode(Context context, String url, int requestCode) {
        currentUri = url;
        originalUri = url;
        long startTime = System.currentTimeMillis();
        RoutingModel model = new RouteModel();
        model.uri = url;
        model.sourceContext(context);
        model.requestCode = requestCode;
        Uri uri = Uri.parse(url);
        // Uri.getQueryParameterNames throws for opaque URIs, so only hierarchical ones contribute
        // query params.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                model.queryParams().put(name, uri.getQueryParameter(name));
            }
        }
        boolean ret = routeWithDegrade(model);
        long elapsed = System.currentTimeMillis() - startTime;
        Logger2.trace("forward", "uri:" + url + ",elapsed:" + elapsed);
        return ret;
    }

    /**
     * Synchronized on the class so concurrent callers do not load at the same time. Each of the
     * three sections catches its own exceptions, so one bad source does not block the others. Any
     * collection that is still empty is re-read on every call.
     */
    public static void ensureConfigLoaded() {
        synchronized (RouteRegistry.class) {
            //init nav
            try {
                if (navUris == null || navUris.size() == 0) {
                    // A cached copy written by onNavUriChanged takes priority over the bundled
                    // asset.
                    navUris = NavConfigLoader.parseNavUris(NavConfigLoader.readFile(AppContext.getApplication(), "uri_conf_f_v2_nav_uri_v2"));
                }
                if (navUris == null || navUris.size() == 0) {
                    // Reached only when the cached file produced nothing, including when it was
                    // missing or empty.
                    navUris = NavConfigLoader.parseNavUris(NavConfigLoader.readAssetText("local_config_nav_uri.json"));
                }
            } catch (Exception e) {
                Logger2.warn("forward", "failed to init local conf", e);
            }

            //init domain
            try {
                if (whiteDomainList == null || whiteDomainList.size() == 0) {
                    // Same order as above: the cached copy first, then the asset if the list is
                    // still null or empty.
                    whiteDomainList = JSON.parseArray(NavConfigLoader.readFile(AppContext.getApplication(), "uri_conf_f_v2_whiteDomainList"), String.class);
                }
                if (whiteDomainList == null || whiteDomainList.size() == 0) {
                    whiteDomainList = JSON.parseArray(NavConfigLoader.readAssetText("local_config_whiteDomainList.json"), String.class);
                }
            } catch (Exception e) {
                Logger2.warn("forward", "failed to init local conf", e);
            }

            //init permissions
            try {
                if (pagePermissions == null || pagePermissions.size() == 0) {
                    // Converts the list into a map keyed by uri, so lookups do not need to scan
                    // the list.
                    List<PagePermission> pages = JSON.parseArray(NavConfigLoader.readFile(AppContext.getApplication(), "uri_conf_f_v2_permission"), PagePermission.class);
                    Map<String, PagePermission> temp = new HashMap<String, PagePermission>();
                    if (pages != null && !pages.isEmpty()) {
                        for (PagePermission page : pages) {
                            temp.put(page.getUri(), page);
                        }
                    }
                    // An empty map is assigned when nothing was parsed, which lets the asset check
                    // below run.
                    pagePermissions = temp;
                }
                if (pagePermissions == null || pagePermissions.size() == 0) {
                    List<PagePermission> pages = JSON.parseArray(NavConfigLoader.readAssetText("local_config_permission.json"), PagePermission.class);
                    Map<String, PagePermission> temp = new HashMap<String, PagePermission>();
                    if (pages != null && !pages.isEmpty()) {
                        for (PagePermission page : pages) {
                            temp.put(page.getUri(), page);
                        }
                    }
                    pagePermissions = temp;
                }
            } catch (Exception e) {
                Logger2.warn("forward", "failed to init local conf", e);
            }
        }
    }

    /**
     * A request code above zero diverts to routeByTargets. Otherwise the model goes to
     * Router.openModel once it has a non-empty uri and a context. Any exception thrown there
     * becomes a fail_nav hit and false; otherwise the result is true.
     */
    public static boolean routeByUri(RoutingModel model) {
        if(model != null && model.requestCode > 0) {
            return routeByTargets(model);
        }

        // Empty or null uris are tracked as end_empty and rejected before config loading.
        if (TextUtils.isEmpty(model.uri)) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
            hit.setControlName("end_empty");
            hit.send2();
            return false;
        }

        if (model.getContext() == null) {
            model.sourceContext(AppContext.getApplication());
        }
        // Config is loaded before Router runs, so the nav uris, white domains and permissions are
        // populated if a source exists.
        ensureConfigLoaded();
        try {
            Router.getInstance().openModel(model.getContext(), model);
            return true;
        } catch (Exception e) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
            hit.setControlName("fail_nav");
            hit.putProperty("originUri", model.uri);
            hit.putProperty("uri", model.uri);
            hit.send2();
            return false;
        }
    }

    /**
     * Rejects empty uris, supplies a context and loads config. It then runs interceptors: -1 stops
     * with an end_stop hit, and 1 skips the remaining interceptors but still proceeds to target
     * matching. Query params are copied into extra params, then the first matching NavTarget runs
     * and true is returned. With no match it returns false without a hit, and an exception yields
     * fail_nav and false.
     */
    public static boolean routeByTargets(RoutingModel model) {
        if (TextUtils.isEmpty(model.uri)) {
            // end_empty
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
            hit.setControlName("end_empty");
            hit.send2();
            return false;
        }
        if (model.getContext() == null) {
            model.sourceContext(AppContext.getApplication());
        }
        // init conf
        ensureConfigLoaded();
        // intercept
        for (Interceptor2 interceptor : interceptors) {
            int ret = interceptor.intercept(model);
            // end_stop
            if (ret == -1) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
                hit.setControlName("end_stop");
                hit.putProperty("originUrl", model.uri);
                hit.putProperty("interceptor", interceptor.getClass().getSimpleName());
                hit.putProperty("destUrl", model.uri);
                hit.send2();
                return false;
            }
            if (ret == 1) {
                break;
            }
        }
        // Copies query params into extra params so targets that only read extras still see them.
        for(Map.Entry<String, String> entry : model.queryParams().entrySet()) {
            model.extraParam(entry.getKey(), entry.getValue());
        }
        try {
            // target - run
            for (NavTarget navTarget : navTargets) {
                // Each target is matched with its own rule and that rule's action.
                if (navTarget.getMatchRule().matchAction().matches(model.uri, navTarget.getMatchRule())) {
                    navTarget.run(model);

                    // end_result
                    PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
                    hit.setControlName("end_result");
                    hit.putProperty("url", model.uri);
                    hit.putProperty("destUrl", model.uri);
                    hit.putProperty("navTarget", navTarget.getClass().getSimpleName());
                    hit.send2();
                    TLog.logi("Nav", "end_result", "url:" + model.uri + " - navTarget:" + navTarget.getClass().getSimpleName());
                    return true;
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("Nav");
            hit.setControlName("fail_nav");
            hit.putProperty("originUri", model.uri);
            hit.putProperty("uri", model.uri);
            hit.send2();
        }
        return false;
    }

    /**
     * Replaces the in-memory map, then persists the JSON under the file name ensureConfigLoaded
     * reads first, so the change survives restarts.
     */
    public static void onNavUriChanged(String navTargetsJson) {
        Logger2.logMessage(RouteRegistry.class, "nav uri changed: \n " + navTargetsJson);
        navUris = NavConfigLoader.parseNavUris(navTargetsJson);
        NavConfigLoader.writeFile(AppContext.getApplication(), "uri_conf_f_v2_nav_uri_v2", navTargetsJson);
    }

    /**
     * Null or empty JSON leaves an empty map. ensureConfigLoaded then re-reads the file just
     * written, and falls back to the asset if that still yields nothing.
     */
    public static void onPermissionChanged(String permJson) {
        Logger2.logMessage(RouteRegistry.class, "domain changed: \n " + permJson);
        List<PagePermission> permissions = JSON.parseArray(permJson, PagePermission.class);
        Map<String, PagePermission> temp = new HashMap<String, PagePermission>();
        if (permissions != null && !permissions.isEmpty()) {
            for (PagePermission permission : permissions) {
                temp.put(permission.getUri(), permission);
            }
        }
        pagePermissions = temp;
        NavConfigLoader.writeFile(AppContext.getApplication(), "uri_conf_f_v2_permission", permJson);
    }

    public static void onWhiteDomainListChanged(String whiteDomainListJson) {
        Logger2.logMessage(RouteRegistry.class, "whiteDomainList changed: \n " + whiteDomainListJson);
        // May become null if parsing yields nothing; ensureConfigLoaded then reloads it from the
        // file or the asset.
        whiteDomainList = JSON.parseArray(whiteDomainListJson, String.class);
        NavConfigLoader.writeFile(AppContext.getApplication(), "uri_conf_f_v2_whiteDomainList", whiteDomainListJson);
    }
}
