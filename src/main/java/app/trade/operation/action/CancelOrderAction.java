/*
 * Cancels an order by showing a loading dialog when the context resolves to an Activity and
 * sending the operation parameters to the repository's close call. A true result posts an
 * operation group event. The dialog is dismissed on completion or error, and errors are reported
 * in an alert.
 */
package app.trade.operation.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import app.feedback.DialogUtils2;
import app.util2.ContextUtils;
import trade.order.GroupOrderRepository;
import order.events.OperationGroupEvent;
import rx.Subscriber;

public class CancelOrderAction extends BaseOperationAction {

    @Override
    public void perform(final Context context, final OperationModel model) {
        // Stays null when no Activity is found, which is why every dismiss is guarded.
        final Dialog loadingDialog;
        Activity activity = ContextUtils.getActivity(context);
        if (activity != null) {
            loadingDialog = DialogUtils2.showLoading(activity);
        } else {
            loadingDialog = null;
        }


        GroupOrderRepository.getInstance().closeGroupOrder(model.operationParam)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // InfoException messages are shown directly, and any other error falls
                        // back to the network error text.
                        String message = e instanceof InfoException ? e.getMessage() : context.getResources().getString(R.string.common_network_error);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        DialogUtils2.showAlert(context, message);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A false result only ends the request, with no event and no message.
                        if (aBoolean) {
                            OperationGroupEvent.postOperationGroupId();
                        }
                    }
                });
    }
}
