/*
 * Carries the state of one routing request: the parsed scheme, host and path, the original uri,
 * path and query parameter maps, extras meant for an Intent, the launching Context or Fragment, a
 * request code, and the ModelAction that performs the navigation. Setters return this so calls can
 * be chained. The model owns its maps; the pathParams and queryParams setters copy entries into
 * them instead of replacing them.
 */
package com.alibaba.wireless.lst.router.model;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import app.router.callback.ModelAction;
import app.router.rule.UrlRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由模型
 *
 */

public class RoutingModel {

    public Map<String, String> pathParams = new HashMap<>(2);
    public Map<String, String> queryParams = new HashMap<>(2);
    public Map<String, String> extraParams = new HashMap<>(3);
    public ModelAction action;
    public String scheme;
    public String host;
    public String path;
    public String uri;
    public Fragment sourceFragment;
    public Context context;
    /**
     * Holds -1 until requestCode(int) sets another value.
     */
    public int requestCode = -1;

    public int redirectTimes;

    /**
     * Copies every extra into the given Intent and then empties extraParams, so the same extras
     * cannot be added twice. A null Intent returns null and leaves the extras in place.
     */
    private Intent appendExtra(Intent extraIntent) {
        if (extraIntent == null) {

            return null;
        } else {
            for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
                extraIntent.putExtra(entry.getKey(), entry.getValue());
            }

            extraParams.clear();

            return extraIntent;
        }
    }

    /**
     * 执行路由的操作
     *
     * @param action ModelAction操作将会取代UrlRouter初始化时的操作
     */
    public RoutingModel action(ModelAction action) {
        this.action = action;

        return this;
    }

    /**
     * Returns only the original uri, wrapped in newlines for log output.
     */
    public String dump() {
        return "\noriginal url:" + this.uri + "\n";
    }

    public void extraParam(String key, String value) {
        this.extraParams.put(key, value);
    }

    public Map<String, String> extraParams() {
        // Returns the live map, not a copy, so changes made by the caller change the model.
        return this.extraParams;
    }

    public ModelAction getAction() {
        // A model without its own action falls back to the shared UrlRouter.defaultAction, which
        // is read at call time.
        if (this.action == null) {
            return UrlRouter.defaultAction;
        } else {
            return this.action;
        }
    }

    public Context getContext() {
        // A source fragment takes precedence, and its host Activity is returned (null while the
        // fragment is detached). Otherwise the plain source context is returned.
        return this.getSourceFragment() != null ? this.getSourceFragment().getActivity() : this.getSourceContext();
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public Context getSourceContext() {
        return this.context;
    }

    public Fragment getSourceFragment() {
        return this.sourceFragment;
    }

    public String host() {
        return this.host;
    }

    public String path() {
        return this.path;
    }

    public RoutingModel pathParams(Map<String, String> pathParams) {
        // Clears the map first, so passing null leaves it empty. The entries of the given map are
        // copied in; the map itself is not kept.
        this.pathParams.clear();
        if (pathParams != null) {
            this.pathParams.putAll(pathParams);
        }

        return this;
    }

    public RoutingModel queryParams(Map<String, String> queryParams) {
        // Same clear-then-copy rule as pathParams: null empties the query map.
        this.queryParams.clear();
        if (queryParams != null) {
            this.queryParams.putAll(queryParams);
        }

        return this;
    }

    public RoutingModel requestCode(int requestCode) {
        this.requestCode = requestCode;

        return this;
    }

    public String scheme() {
        return this.scheme;
    }

    public RoutingModel setHost(String host) {
        this.host = host;

        return this;
    }

    public RoutingModel setPath(String path) {
        this.path = path;

        return this;
    }

    public RoutingModel setScheme(String scheme) {
        this.scheme = scheme;

        return this;
    }

    public RoutingModel sourceContext(Context context) {
        this.context = context;

        return this;
    }

    public RoutingModel sourceFragment(Fragment fragment) {
        this.sourceFragment = fragment;

        return this;
    }

    public RoutingModel uri(String url) {
        this.uri = url;

        return this;
    }

    /**
     * @return 原始URL地址信息
     */
    public String uri() {
        return this.uri;
    }

    public Map<String, String> pathParams() {
        return pathParams;
    }

    public Map<String, String> queryParams() {
        return queryParams;
    }
}
