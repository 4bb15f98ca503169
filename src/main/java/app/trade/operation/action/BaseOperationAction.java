/*
 * Default handling for a tapped order operation and the base that the other actions here extend.
 * execute keeps a weak reference to the context, reports the tap to tracking by operation code,
 * saves the group id in user preferences and then calls dispatch. dispatch runs perform unless a
 * non-empty toastInfo shows a toast instead, or a confirmInfo opens a dialog whose OK button runs
 * perform later. The base perform opens operationWapUrl with every operation parameter appended to
 * its query. The subclasses shown here override only perform, so tracking and gating apply to them
 * too.
 */
package app.trade.operation.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.account.UserPrefs;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;
import app.util2.ContextUtils;
import app.util3.ActivityTracker;
import app.service2.Services;
import trade.order.OrderSpmTracker;

public class BaseOperationAction implements OperationAction {

    /**
     * Held weakly, so it does not keep the context from being collected. It is replaced on each
     * execute and read later by isInOrderDetail, showToast and the OK button.
     */
    public WeakReference<Context> contextRef;

    @Override
    public void execute(Context context, OperationModel model, String groupId) {
        // This must be set before navigateByCode, which reads it through isInOrderDetail.
        contextRef = new WeakReference<>(context);
        navigateByCode(model);
        UserPrefs.saveString("operation_group_id", groupId);
        dispatch(context, model);
    }

    // Runs the operation unless a toast or a confirm dialog takes over first.
    public void dispatch(Context context, OperationModel model) {
        // Evaluation short-circuits: with no model or no parameter map, perform runs directly.
        // Otherwise showToast is tried first, and showConfirmDialog only when no toast was due.
        // For example, toastInfo "x" with confirmInfo "y" shows only the toast and skips perform.
        if (model == null || model.operationParam == null || !showToast(model) && !showConfirmDialog(model)) {
            perform(context, model);
        }
    }

    // Reports the tapped operation to tracking, by its code.
    public final void navigateByCode(final OperationModel model) {
        // Each tracking call passes whether the tap came from the order detail screen, and codes
        // not listed here are not tracked.
        if (TextUtils.equals("multi-confirm-detail", model.operationCode)) {
            OrderSpmTracker.getInstance().trackConfirmDetailTap(isInOrderDetail());
        } else if (TextUtils.equals("confirm-detail", model.operationCode)) {
            OrderSpmTracker.getInstance().trackConfirmDetail(isInOrderDetail());
        } else if (TextUtils.equals("cancel-order", model.operationCode) || TextUtils.equals("cancel-order-fast-refund", model.operationCode)) {
            OrderSpmTracker.getInstance().trackCancelOrder(isInOrderDetail());
        } else if (TextUtils.equals("trade-payment", model.operationCode)) {
            OrderSpmTracker.getInstance().trackTradePayment(isInOrderDetail());
        } else if (TextUtils.equals("apply-refund", model.operationCode)) {
            OrderSpmTracker.getInstance().trackApplyRefund(isInOrderDetail());
        } else if (TextUtils.equals("apply-service", model.operationCode)) {
            OrderSpmTracker.getInstance().trackApplyService(isInOrderDetail());
        } else if (TextUtils.equals("rebuy", model.operationCode)) {
            OrderSpmTracker.getInstance().trackBuyAgain(isInOrderDetail());
        } else if (TextUtils.equals("refund-detail", model.operationCode)) {
            OrderSpmTracker.getInstance().trackRefundDetail(isInOrderDetail());
        } else if (TextUtils.equals("cancel-order-refund", model.operationCode)) {
            OrderSpmTracker.getInstance().trackClosedAndRefund(isInOrderDetail());
        } else if (TextUtils.equals("check-logistic", model.operationCode)) {
            OrderSpmTracker.getInstance().trackLogisticDetail(isInOrderDetail());
        }
    }

    /**
     * Returns false when the stored context yields no Activity or the Activity is not an
     * OrderDetailActivity.
     */
    public boolean isInOrderDetail() {
        Context context = contextRef.get();
        Activity activity = ContextUtils.getActivity(context);
        return activity != null && activity instanceof OrderDetailActivity;
    }

    /**
     * Returns true whenever toastInfo is non-empty, even if the context is gone and no toast
     * appears, so the operation is still skipped.
     */
    public final boolean showToast(OperationModel model) {
        String toastInfo = model.operationParam.get("toastInfo");
        if (!TextUtils.isEmpty(toastInfo)) {
            Context context = contextRef.get();
            if (context != null) {
                ToastUtils2.makeToast(context, toastInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * The dialog is attached to the top Activity from ActivityTracker rather than to the tapped
     * context. Any non-null confirmInfo opens it, including an empty one. With no top Activity
     * this returns false, and dispatch then runs perform at once.
     */
    public final boolean showConfirmDialog(final OperationModel model) {
        String confirmInfo = model.operationParam.get("confirmInfo");
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (confirmInfo != null && activity != null) {

            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setContent(confirmInfo);
            // The cancel listener is empty, so perform never runs from that button.
            builder.setButton1(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setButton2(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the context saved by execute, so if it has been collected by now the OK
                    // tap does nothing.
                    Context context = contextRef.get();
                    if (context != null) {
                        perform(context, model);
                    }
                }
            });
            builder.create().show();
            return true;
        }
        return false;
    }

    public void perform(Context context, OperationModel model) {
        if (model == null || model.operationWapUrl == null) {
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(model.operationWapUrl).buildUpon();

        HashMap<String, String> operationParam = model.operationParam;
        if (operationParam != null) {
            for (String key : operationParam.keySet()) {

                uriBuilder.appendQueryParameter(key, model.operationParam.get(key));
            }
        }

        Services.getNavigationService().navigate(context, uriBuilder.build());
    }
}
