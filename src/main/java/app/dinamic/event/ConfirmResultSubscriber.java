/*
 * Receives the result of the confirm request started by ConfirmClickListener and reads that
 * listener's fields to decide what to do next. On success it navigates to the success URL if there
 * is one, posts a ResultHolder for the refresh item id and shows the success message. On error it
 * shows the error text and still posts the same ResultHolder, so the item is refreshed either way.
 */
package app.dinamic.event;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.template.view.ResultHolder;
import app.ui.helper.ToastHelper;

public class ConfirmResultSubscriber extends DefaultErrorSubscriber<JSON> {
    public final ConfirmClickListener outer;

    public ConfirmResultSubscriber(ConfirmClickListener confirmClickListener) {
        super();
        this.outer = confirmClickListener;
    }

    @Override
    public void onNext(JSON json) {
        super.onNext(json);

        if (outer.successUrl != null) {
            Services.getNavigationService().navigate(outer.view.getContext(), Uri.parse(outer.successUrl));
        }

        // Posted whether or not a URL was opened; refreshItemId may be null.
        EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(outer.refreshItemId));
        if (outer.successMessage != null) {
            ToastHelper.makeToast(outer.view.getContext(), outer.successMessage);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // An error with no message shows no toast but still triggers the refresh below.
        if (e.getMessage() != null) {
            ToastHelper.makeToast(outer.view.getContext(), e.getMessage());
        }

        EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(outer.refreshItemId));
    }
}
