/*
 * Loads data in response to a Dinamic event and shows a popup built from the response. The first
 * element of the event's list argument is a map with the "dataSource" config, optional "params"
 * merged into it, and an optional "expression" that selects part of the response. A loading dialog
 * covers the request, which runs on the io scheduler. On the main thread the dialog is dismissed,
 * the JSON is narrowed by the expression if one is given, and its "type" picks an ActionFactory2
 * action whose show2 displays it.
 */
package app.dinamic.event;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;
import java.util.Map;

import app.rx.DefaultErrorSubscriber;
import app.template.view.DataSourceLoader;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;
import app.ui.helper.ToastHelper;
import app.dinamic.component.ExpressionUtil;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataConfirmHandler extends AbsDinamicEventHandler {
    public DataConfirmHandler() {
        super();
    }

    @Override
    public void handleEvent(View view, String nativeName, Object nativeObject, Object event, Object extraInfo) {

        if(nativeObject == null) {
            return;
        }
        // The view supplies the Context for the loading dialog, the toasts and the popup, so
        // without a view no request is started.
        if(view == null) {
            return;
        }
        if (nativeObject instanceof List) {
            List args = (List) nativeObject;
            if (args.isEmpty()) {
                return;
            }

            Map map = (Map) args.get(0);

            DataSource dataSourceConfig = DataSource.create((Map) map.get("dataSource"));
            Map params = (Map) map.get("params");
            String expression = (String) map.get("expression");
            if (params != null) {
                dataSourceConfig.putParams(params);
            }

            // Both callbacks below dismiss this dialog, whichever way the request ends.
            Dialog dialog = LoadingDialogFactory.createLoadingDialog(view.getContext());
            Observable<JSON> data = DataSourceLoader.loadData(dataSourceConfig);
            data.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<JSON>() {
                        @Override
                        public void onNext(JSON jsonData) {
                            super.onNext(jsonData);

                            dialog.dismiss();
                            try {
                                JSONObject data = (JSONObject) jsonData;
                                if (expression != null && !expression.isEmpty()) {
                                    // The expression is wrapped as "@data{...}" and evaluated
                                    // against the response, and the result replaces it; for
                                    // example, expression "a" evaluates "@data{a}". A result that
                                    // is not a JSONObject fails the cast and lands in the catch
                                    // below.
                                    data = (JSONObject) ExpressionUtil.evaluate("@data{" + expression + "}", data);
                                }

                                // The response's "type" string selects the popup through
                                // ActionFactory2, and show2 receives the whole object, narrowed or
                                // not.
                                ActionFactory2.create(data.getString("type")).show2(view.getContext(), data);
                            } catch (Exception e) {
                                // A response that cannot be shown gets the generic error text,
                                // not the exception's own message.
                                ToastHelper.makeToastFromResource(view.getContext(), R.string.common_network_error);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            dialog.dismiss();
                            // The toast text comes from MtopError.getErrorMessage, but it is shown
                            // only when the throwable has a message of its own.
                            if (e.getMessage() != null) {
                                ToastHelper.makeToast(view.getContext(), MtopError.getErrorMessage(e));
                            }
                        }
                    });

        }
    }
}
