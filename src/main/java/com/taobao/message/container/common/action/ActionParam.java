/*
 * Carries one action call: its URI as both a string and a Uri, the data map derived from that URI,
 * an optional callback and a context. Either constructor fills in the other URI form and rebuilds
 * the data. bindData can later rewrite the URI through MDCUtil, and each rewrite resets the URI
 * fields and the data map together.
 */
package com.taobao.message.container.common.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Map;

public class ActionParam {
    public Map<String, Object> data;
    public String uriString;
    public Uri uri;
    public ActionCallback callback;
    public Context context;

    public static ActionParam create(@NonNull String uriString) {
        return new ActionParam(uriString);
    }

    public static ActionParam create(@NonNull Uri uri) {
        return new ActionParam(uri);
    }

    public ActionParam() {
    }

    public ActionParam(String uri) {
        uriString = uri;
        refreshData();
    }

    public ActionParam(Uri uri) {
        this.uri = uri;
        refreshData();
    }

    private void refreshData() {
        // The two checks run in this order so that whichever form was given fills in the other.
        // With neither form set, uri stays null.
        if (uri == null && !TextUtils.isEmpty(uriString)) {
            uri = Uri.parse(uriString);
        }
        if (uri != null && TextUtils.isEmpty(uriString)) {
            uriString = uri.toString();
        }
        // This replaces the whole map, so entries added earlier through setData or putAll are lost
        // on every refresh.
        data = ActionUtil.getData(uri);
    }

    public Observable<String> bindData(Bundle param) {
        // Deferred, so the context and uriString are read only when a subscriber arrives, not when
        // bindData is called; set the context before subscribing.
        return Observable.defer(() -> {
            ObservableSource<String> source = MDCUtil.bindParamAndExpressionAsync(uriString, param, context).doOnNext(uriString -> {
                ActionParam.this.uriString = uriString;
                ActionParam.this.uri = Uri.parse(uriString);
                refreshData();
            });
            return source;
        });
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getKey() {
        // The subscription lookup key is derived from the current uri, so a rewrite done by
        // bindData can change it.
        return ActionUtil.getKey(uri);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }


}
