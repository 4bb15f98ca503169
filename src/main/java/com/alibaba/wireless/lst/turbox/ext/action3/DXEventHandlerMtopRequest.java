/*
 * Sends a request described by the first event argument, with a loading dialog and optional
 * success and failure toasts. handleEvent reads the data source, params, expression and toast
 * texts, and decides from a params flag whether to post. It then loads on an IO thread and handles
 * the results on the main thread. On success, the response can be narrowed by an expression, and
 * its "actions" array is forwarded to another handler looked up on the same runtime context.
 */
package com.alibaba.wireless.lst.turbox.ext.action3;

import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.template.view.DataSourceLoader;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;
import app.ui.helper.ToastHelper;
import app.dinamic.component.ExpressionUtil;
import app.rx.DefaultErrorSubscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DXEventHandlerMtopRequest extends DXAbsEventHandler {

    public static final long DX_EVENT_MTOP_REQUEST = -9197106123087802060L;

    @Override
    public void handleEvent(final DXEvent event, Object[] args, final DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }
        Object one = args[0];
        Map map = (Map) one;
        Object ds = map.get("dataSource");
        DataSource dataSource = DataSource.create((Map<String, Object>) ds);
        final String expression = (String) map.get("expression");
        final String failToast = (String) map.get("fail_toast");
        final String successToast = (String) map.get("success_toast");
        Map dataParams = (Map) map.get("params");
        // The flag "lst_mux_posting" must be a String. Boolean.parseBoolean gives true only for
        // "true" in any letter case, so "TRUE" posts while "yes" or a missing value does not. A
        // non-String value throws a ClassCastException that the catch absorbs, leaving usePost
        // false.
        boolean usePost = false;
        try {
            if (dataParams != null) {
                String isPost = (String) dataParams.get("lst_mux_posting");
                usePost = Boolean.parseBoolean(isPost);
            }
        } catch (Exception e) {}
        // The flag stays inside the params merged into the data source.
        if (dataParams != null) {
            dataSource.putParams(dataParams);
        }
        // Created before the request so that both callbacks can dismiss it.
        final Dialog loadingDialog = LoadingDialogFactory.createLoadingDialog(context.getNativeView().getContext());
        DataSourceLoader.loadDataWithMethod(dataSource, usePost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSON>() {
                    @Override
                    public void onNext(JSON json) {
                        super.onNext(json);
                        loadingDialog.dismiss();
                        // A success toast ends handling, so when both a success toast and an
                        // expression are given, the expression's actions are never run.
                        if (!TextUtils.isEmpty(successToast) && context != null && context.getContext() != null) {
                            ToastHelper.makeToast(context.getContext(), successToast);
                            return;
                        }
                        if (TextUtils.isEmpty(expression)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = (JSONObject) json;
                            String fullExpression = "@data{" + expression + "}";
                            Object result = ExpressionUtil.evaluate(fullExpression, jsonObject);
                            // Only a JSONObject result with an "actions" array goes further;
                            // anything else stops without feedback.
                            if (!(result instanceof JSONObject)) {
                                return;
                            }
                            JSONArray actions = ((JSONObject) result).getJSONArray("actions");
                            if (actions == null) {
                                return;
                            }
                            IDXEventHandler eventHandler = context.getEventHandlerWithId(-4790707899880601027L);
                            if (eventHandler != null) {
                                // Every action object is passed as one argument of a single
                                // handleEvent call, reusing the original event and context.
                                JSONObject[] objects = actions.toArray(new JSONObject[]{});
                                eventHandler.handleEvent(event, objects, context);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        // The dialog is dismissed before this check, so it closes even without a
                        // context.
                        if (context == null || context.getContext() == null) {
                            return;
                        }
                        // A configured failure toast replaces the MtopError message, which is
                        // shown only when the exception carries a message.
                        if (!TextUtils.isEmpty(failToast)) {
                            ToastHelper.makeToast(context.getContext(), failToast);
                        } else if (e.getMessage() != null) {
                            ToastHelper.makeToast(context.getContext(), MtopError.getErrorMessage(e));
                        }
                    }
                });

    }
}
