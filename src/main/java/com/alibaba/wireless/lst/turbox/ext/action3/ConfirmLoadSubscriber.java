/*
 * Reacts to the outcome of the request started by ConfirmClickListener, reading every setting from
 * that listener's fields.
 */
package com.alibaba.wireless.lst.turbox.ext.action3;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import app.template.view.ResultHolder;
import app.ui.helper.ToastHelper;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.event2.EventBus2;

public class ConfirmLoadSubscriber extends DefaultErrorSubscriber<JSON> {
    public final ConfirmClickListener clickListener;
    public ConfirmLoadSubscriber(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNext(JSON json) {
        super.onNext(json);
        // 处理 success-url
        if (clickListener.successUrl != null) {
            // On success, the URL is opened first; then a ResultHolder carrying the refresh id is
            // posted even when that id is null; then the success message is toasted if one is set.
            Uri uri = Uri.parse(clickListener.successUrl);
            Services.getNavigationService().openUri(clickListener.view.getContext(), uri);
        }
        // 处理 refresh-item-id
        EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(clickListener.refreshItemId));
        // 处理 success-message
        if (clickListener.successMessage != null) {
            ToastHelper.makeToast(clickListener.view.getContext(), clickListener.successMessage);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The raw exception message is toasted only when it is present, and a ResultHolder for the
        // refresh id is posted after a failure too, so listeners are notified either way.
        if (e.getMessage() != null) {
            ToastHelper.makeToast(clickListener.view.getContext(), e.getMessage());
        }
        EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(clickListener.refreshItemId));
    }
}
