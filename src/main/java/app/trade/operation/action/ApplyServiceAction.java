/*
 * Performs the apply-service operation by reading the order id from the operation parameters and
 * asking the group order repository for a dispute page address. When the address arrives it
 * navigates there, and any failure is shown in an alert dialog instead.
 */
package app.trade.operation.action;

import android.content.Context;
import android.net.Uri;

import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import app.feedback.DialogUtils2;
import app.service2.Services;
import trade.order.GroupOrderRepository;
import rx.Subscriber;

public class ApplyServiceAction extends BaseOperationAction {

    @Override
    public void perform(final Context context, final OperationModel model) {
        String orderId = null;
        // Any exception during the lookup is swallowed, including one from a null model or
        // parameter map, so orderId stays null and the action ends silently.
        try {
            orderId = model.operationParam.get("orderId");
        } catch (Exception e) {
        }

        if (orderId == null) {
            return;
        }

        GroupOrderRepository.getInstance()
                .getDisputeUrl(orderId)
                .subscribe(new Subscriber<Uri>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // InfoException messages are shown as they are, and any other error shows
                        // the generic network error text.
                        String message = e instanceof InfoException ? e.getMessage() : context.getResources().getString(R.string.common_network_error);
                        DialogUtils2.showAlert(context, message);
                    }

                    @Override
                    public void onNext(Uri uri) {
                        Services.getNavigationService().navigate(context, uri);
                    }
                });

    }
}
