/*
 * Loads a data source described by a DinamicX event argument, optionally narrows the response with
 * an expression, and shows the pop-up action whose kind is the response's "type" field.
 * handleEvent builds the DataSource and passes it to loadData, which shows a loading dialog while
 * the request runs on an IO thread and handles the result on the main thread. The pop-up receives
 * this handler as its retry callback, plus a map holding the runtime context, data source and
 * expression. retry feeds that same map back into loadData, so a retry repeats the same request.
 */
package com.alibaba.wireless.lst.turbox.ext.action3;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.template.view.DataSourceLoader;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;
import app.ui.helper.ToastHelper;
import app.ui.helper.ViewUtils2;
import app.dinamic.event.PopUpAction;
import app.dinamic.event.ActionFactory2;
import app.dinamic.component.ExpressionUtil;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles a PelriTo event that loads a data source and shows the pop-up action named by the
 * response's "type"; it also reloads when that pop-up asks for a retry.
 */
public class DXEventHandlerActionRequest extends DXAbsEventHandler implements PopUpAction.RetryCallback {

    public static final long DX_EVENT_ACTION_REQUEST = -8980716284168935948L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, final DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }
        List<Object> objects = Arrays.asList(args);
        if (objects.isEmpty()) {
            return;
        }
        // The first argument must be a Map with "dataSource", "params" and "expression" entries;
        // any further arguments are ignored.
        Object one = objects.get(0);
        Map map = (Map) one;
        Object ds = map.get("dataSource");
        DataSource dataSource = DataSource.create((Map<String, Object>) ds);
        Map params = (Map) map.get("params");
        final String expression = (String) map.get("expression");
        // Params are merged before loading, so a later retry reuses a data source that already
        // holds them.
        if (params != null) {
            dataSource.putParams(params);
        }
        loadData(context, dataSource, expression);
    }

    private void loadData(final DXRuntimeContext context, final DataSource dataSource, final String expression) {
        // Without an activity, no loading dialog is created and no pop-up is shown, but the
        // request still runs.
        final Activity activity = ViewUtils2.findActivity(context.getNativeView());
        final Dialog loadingDialog = activity == null ? null : LoadingDialogFactory.createLoadingDialog(activity);

        DataSourceLoader.loadData(dataSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSON>() {
                    @Override
                    public void onNext(JSON json) {
                        super.onNext(json);
                        // The dialog is dismissed before the pop-up is built, so it closes even if
                        // building the pop-up throws.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = (JSONObject) json;
                            // For example, an expression "result" becomes "@data{result}" and the
                            // response is replaced by what that evaluates to; the result must be a
                            // JSONObject, otherwise the cast throws and the exception is logged
                            // below.
                            if (expression != null && !expression.isEmpty()) {
                                String fullExpression = "@data{" + expression + "}";
                                jsonObject = (JSONObject) ExpressionUtil.evaluate(fullExpression, jsonObject);
                            }
                            if (activity != null) {
                                String type = jsonObject.getString("type");
                                // When the factory returns null for the type, nothing is shown.
                                PopUpAction action = ActionFactory2.create(type);
                                if (action != null) {
                                    action.setCallback(DXEventHandlerActionRequest.this);
                                    // These key names must match the ones retry reads back.
                                    Map params = new HashMap();
                                    params.put("runtimeContext", context);
                                    params.put("dataSource", dataSource);
                                    params.put("expression", expression);
                                    action.showWithParams(params);
                                    action.show2(activity, jsonObject);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("DXEventHandlerActionRequest", "failed to show pop-up action", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The toast text comes from MtopError rather than the raw message, but it
                        // is shown only when the exception has a message.
                        if (e.getMessage() != null) {
                            ToastHelper.makeToast(context.getNativeView().getContext(), MtopError.getErrorMessage(e));
                        }

                    }
                });
    }

    @Override
    public void retry(Map<String, Object> params) {
        // An empty map means there is nothing to rerun.
        if (CollectionUtils.isEmptyMap(params)) {
            return;
        }
        // Context and data source must be present with the right types; the expression may be
        // null or a String.
        if (params.get("runtimeContext") instanceof DXRuntimeContext
                && params.get("dataSource") instanceof DataSource
                && (params.get("expression") == null || params.get("expression") instanceof String)) {
            DXRuntimeContext context = (DXRuntimeContext) params.get("runtimeContext");
            DataSource dataSource = (DataSource) params.get("dataSource");
            String expression = (String) params.get("expression");
            // Runs the same load again, including a new loading dialog and a fresh pop-up on
            // success.
            loadData(context, dataSource, expression);
        }
    }
}
