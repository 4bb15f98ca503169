/*
 * Runs the confirmed request when the positive button of the confirm dialog is tapped. It merges
 * the optional params into the data source, loads the data source on an IO thread, and hands the
 * result on the main thread to a ConfirmLoadSubscriber, which reads the success URL, message,
 * refresh id and view kept in this listener.
 */
package com.alibaba.wireless.lst.turbox.ext.action3;

import android.content.DialogInterface;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.DataSource;

import app.template.view.DataSourceLoader;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Map params;
    public final DataSource dataSource;
    public final String successUrl;
    public final View view;
    public final Object refreshItemId;
    public final String successMessage;
    public ConfirmClickListener(
            DXEventHandlerConfirmRequest request,
            Map params,
            DataSource dataSource,
            String successUrl,
            View view,
            Object refreshItemId,
            String successMessage
    ) {
        this.params = params;
        this.dataSource = dataSource;
        this.successUrl = successUrl;
        this.view = view;
        this.refreshItemId = refreshItemId;
        this.successMessage = successMessage;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null params map leaves the data source's existing parameters unchanged.
        if (params != null) {
            dataSource.putParams(params);
        }
        // Results come back on the main thread because the subscriber opens pages and shows toasts
        // from the view's context.
        DataSourceLoader.loadData(dataSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConfirmLoadSubscriber(ConfirmClickListener.this));
    }
}
