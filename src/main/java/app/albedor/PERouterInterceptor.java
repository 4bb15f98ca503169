/*
 * Router interceptor that claims links starting with a fixed PE scene URL prefix and, instead of
 * routing them, builds a PEAction and shows it on the topmost activity. openSceneUrl takes the
 * link path and "scene" query parameter, looks up that scene's parameters in Orange key
 * "lst_pe_scene", overrides them from "param."-prefixed query parameters and wraps them in a
 * "view" action. Each early exit first sends a PE_CONTEXT error hit.
 */
package app.albedor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.pageextention.PEAction;
import com.taobao.orange.OrangeConfig;

import app.cache2.MapCache;
import app.nav.router.Interceptor2;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;

import java.util.Set;

/**
 * 拦截PE场景链接，在顶层页面上执行对应场景的PEAction
 */
public class PERouterInterceptor implements Interceptor2 {

    @Override
    public RoutingModel call(RoutingModel request) {
        // A result of -1 or 1 drops the request so routing stops; 0 passes it on unchanged.
        int code = intercept(request);
        if (code == -1 || code == 1) {
            request = null;
        }
        return request;
    }

    @Override
    public int intercept(RoutingModel request) {
        String url = request.uri;
        if (url != null && url.startsWith("https://pe-scene.m.market.example/")) {
            openSceneUrl(request.uri);
            // Returns -1 even when openSceneUrl exits early, so a matching link is always
            // consumed.
            return -1;
        }
        return 0;
    }

    public final void openSceneUrl(final String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
        hitBuilder.setControl("RouterInterceptor");
        hitBuilder.putProperty("path", path);
        hitBuilder.putProperty("url", url);
        hitBuilder.send2();
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null || TextUtils.isEmpty(path)) {
            hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
            hitBuilder.setControl("error");
            hitBuilder.putProperty("msg", "getTopActivityFailed");
            hitBuilder.send2();
            return;
        }
        OrangeConfig config = OrangeConfig.getInstance();
        String sceneStr = config.getConfig("lst_im_config", "lst_pe_scene", null);
        if (TextUtils.isEmpty(sceneStr)) {
            hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
            hitBuilder.setControl("error");
            hitBuilder.putProperty("msg", "GetSceneFailed");
            hitBuilder.send2();
            return;
        }
        JSONObject sceneJson = JSON.parseObject(sceneStr);
        if (sceneJson == null) {
            hitBuilder = PageTracker.newCustomHit("PE_CONTEXT");
            hitBuilder.setControl("error");
            hitBuilder.putProperty("msg", "ParseSceneJsonFailed");
            hitBuilder.send2();
            return;
        }
        String scene = uri.getQueryParameter("scene");
        // A scene not present in the config falls back to an empty param object, so query
        // overrides still have a place to go.
        JSONObject sceneObj = sceneJson.getJSONObject(scene);
        if (sceneObj == null) {
            sceneObj = new JSONObject();
        }

        JSONObject action = new JSONObject();
        action.put("param", sceneObj);
        action.put("type", "view");
        action.put("path", path);

        JSONObject actionJson = new JSONObject();
        actionJson.put("action", action);

        // The target page is described by the top activity's class name, its MapCache key and,
        // when present, its intent data URI.
        FragmentSwitchTracker.PageInfo2 page = new FragmentSwitchTracker.PageInfo2();
        page.pageName = activity.getClass().getName();
        page.tag = MapCache.activityKey(activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uriPage = intent.getData();
            if (uriPage != null) {
                page.url = uriPage.toString();
            }
        }
        JSONObject vars = new JSONObject();
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null) {
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                // Every query parameter, including the "param." ones, is also passed to the action
                // as a variable.
                vars.put(key, value);
                if (key.startsWith("param.")) {
                    // Dots give a path below sceneObj: "param.a.b" walks into sceneObj's object
                    // "a" and sets "b"; "param.x" sets "x" directly. If an intermediate object is
                    // missing, the value is not written.
                    String[] subKeys = key.split("\\.");
                    if (subKeys == null || subKeys.length <= 0) {
                        continue;
                    }
                    JSONObject curJson = sceneObj;
                    for (int i = 1; curJson != null && i < subKeys.length - 1; i++) {
                        curJson = curJson.getJSONObject(subKeys[i]);
                    }
                    if (curJson != null) {
                        // sceneObj is the object already stored under "param" in action, so these
                        // writes change the action's parameters.
                        curJson.put(subKeys[subKeys.length - 1], value);
                    }
                }
            }
        }
        PEAction peAction = new PEAction(activity, page, actionJson, vars);
        // onDismiss runs before show, as PEManager does before adding actions to a group.
        peAction.onDismiss();
        peAction.show();
    }

}
