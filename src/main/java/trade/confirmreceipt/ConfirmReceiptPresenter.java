/*
 * Drives a confirm-receipt screen: it loads the order entries, keeps one ReceiptOrderItem per
 * entry in orderItems as the shared selection state, and submits the selected ones.
 * queryReceiptList rebuilds orderItems and the adapter rows, while selectAllGoods and incoming
 * SelectAllEvent notifications write or read the mSelected flags. submitReceiptList checks that
 * something is selected and asks for confirmation when a refunding entry is selected.
 * submitReceipt then runs a password check through AuthLauncher and sends the request with the
 * token it returns. destroy unsubscribes every event and request subscription added to
 * subscriptions.
 */
package trade.confirmreceipt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptOrderModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.model.CornerStyleType;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import app.service3.ServiceManager;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.feedback.DialogUtils2;
import app.ui.dialog.CommonDialog;
import app.util2.CollectionUtils;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import app.payment.AuthCallback2;
import app.payment.AuthLauncher;

public class ConfirmReceiptPresenter implements ReceiptPresenter {

    /**
     * Cast to Activity for dialogs and the auth check, so the view passed in must be an Activity.
     */
    private ReceiptView view;

    /**
     * Set by submitReceiptList and read later by submitReceipt, including after the refund dialog;
     * token, uuid and ids are filled in just before sending.
     */
    private SubmitReceiptListRequest submitRequest;

    /**
     * Rebuilt on every list query; the selection flags live on these items, which the adapter rows
     * wrap, so rows and presenter see the same state.
     */
    private List<ReceiptOrderItem> orderItems = new LinkedList<>();

    /**
     * Collects event, query and submit subscriptions so destroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private AuthLauncher authService;

    /**
     * Kept so a repeated submit while the warning is open does not stack another dialog, and so
     * the button handlers can dismiss it.
     */
    private CommonDialog confirmDialog;

    /**
     * Non-null only while a loading dialog created by showLoading is held.
     */
    private Dialog loadingDialog;

    public ConfirmReceiptPresenter(ReceiptView view) {
        this.view = view;
        authService = ServiceManager.get(AuthLauncher.class);
    }

    @Override
    public void destroy() {
        // Once unsubscribed, an RxJava CompositeSubscription immediately unsubscribes anything
        // added later, so the presenter is not meant to be reused after this.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void init() {
        // Each SelectAllEvent recomputes whether every item is selected and pushes that to the
        // select-all control, keeping it in step with per-row toggles.
        subscriptions.add(EventBus2.getInstance(view).subscribe3(SelectAllEvent.class, new DefaultErrorSubscriber<SelectAllEvent>() {
            @Override
            public void onNext(SelectAllEvent event) {
                view.setSelectAllGoods(checkAllSelected());
            }
        }));
    }

    @Override
    public void queryReceiptList(QueryReceiptListRequest request) {
        // A fresh result replaces orderItems with all entries unselected; an error passes only the
        // exception message to the view.
        subscriptions.add(ReceiptRequests.queryReceiptList(request).subscribe(new DefaultErrorSubscriber<ConfirmReceiptResultModel>() {
            @Override
            public void onNext(ConfirmReceiptResultModel model) {
                view.updateReceiptGoodsList(buildReceiptItems(false, model));
            }

            @Override
            public void onError(Throwable e) {
                view.onErrorReceiptGoodsList(e.getMessage());
            }
        }));
    }

    @Override
    public void selectAllGoods(boolean isSelect) {
        // Rows share these ReceiptOrderItem objects, so flipping the flags and asking the view to
        // refresh is enough without rebuilding the list.
        setItemsSelected(isSelect, orderItems);
        view.updateReceiptsGoodsListSelectState();
    }

    @Override
    public void submitReceiptList(SubmitReceiptListRequest params) {
        // This guard also ensures buildSelectedOrderIds later has at least one id to join.
        if (!hasSelectedItem()) {
            view.unSelectAnyGoods();
            return;
        }

        // Stored before the refund check so the dialog's confirm button can submit it later.
        submitRequest = params;
        if (hasRefundingSelected()) {
            showRefundWarningDialog();
            return;
        }

        submitReceipt();
    }

    private boolean checkAllSelected() {
        // An empty list counts as not all selected, so the select-all box stays unchecked when
        // there is nothing to select.
        if (orderItems.isEmpty()) {
            return false;
        }

        for (ReceiptOrderItem item : orderItems) {
            if (!item.mSelected) {
                return false;
            }
        }
        return true;
    }

    private void setItemsSelected(boolean isSelected, List<ReceiptOrderItem> items) {
        if (!CollectionUtils.isEmptyCollection(items)) {
            for (ReceiptOrderItem item : items) {
                item.mSelected = isSelected;
            }
        }
    }

    /**
     * Resets orderItems, dropping any earlier selection. Corner styles follow position so the rows
     * read as one card: a single entry gets ALL_CORNER; with three entries, index 0 gets ONLY_TOP,
     * index 1 NO_CORNER and index 2 ONLY_BOTTOM.
     */
    private List<AbstractFlexibleItem> buildReceiptItems(boolean isSelect, ConfirmReceiptResultModel model) {
        List<AbstractFlexibleItem> result = new LinkedList<>();
        ConfirmReceiptOrderModel.OrderEntry orderEntry;
        orderItems.clear();
        // A missing model or bizData yields no rows and an empty orderItems.
        if (null != model.model) {
            if (null != model.model.bizData) {
                List<ConfirmReceiptOrderModel.OrderEntry> entryList = model.model.bizData.orderEntryVOList;
                ReceiptOrderItem orderItem;
                for (int i = 0; i < entryList.size(); i++) {
                    orderEntry = entryList.get(i);
                    orderItem = new ReceiptOrderItem(isSelect, orderEntry);
                    orderItems.add(orderItem);
                    if (entryList.size() == 1) {
                        result.add(new ReceiptOrderAdapterItem(orderItem, CornerStyleType.ALL_CORNER));
                    } else {
                        // 多于1项
                        if (i == 0) {
                            result.add(new ReceiptOrderAdapterItem(orderItem, CornerStyleType.ONLY_TOP));
                        } else if (i == entryList.size() - 1) {
                            result.add(new ReceiptOrderAdapterItem(orderItem, CornerStyleType.ONLY_BOTTOM));
                        } else {
                            result.add(new ReceiptOrderAdapterItem(orderItem, CornerStyleType.NO_CORNER));
                        }
                    }
                }
            }
        }

        return result;
    }

    private boolean hasRefundingSelected() {
        if (orderItems.isEmpty() ) {
            return false;
        }
        for (ReceiptOrderItem item : orderItems) {
            // Only entries that are both selected and refunding trigger the warning; an unselected
            // refunding entry is ignored.
            if (isRefunding(item) && item.mSelected) {
                return true;
            }
        }
        return false;
    }

    private boolean isRefunding(ReceiptOrderItem item) {
        // TextUtils.equals treats a null refundProcess as not refunding.
        return TextUtils.equals(item.mOrderEntry.refundProcess, "refunding");
    }

    private boolean hasSelectedItem() {
        for (ReceiptOrderItem item : orderItems) {
            if (item.mSelected) {
                return true;
            }
        }

        return false;
    }

    private void showRefundWarningDialog() {
        // Ignores a second request while the warning is already on screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder((Activity) view);
        // Not cancelable and not dismissed by an outside touch, so the user must pick one of the
        // two buttons.
        builder.setCancelable(false);
        builder.setDismissOnOutside(false);
        builder.setTitle("提醒");
        builder.setContent("您有订单处于“退款中”，确认收货将会自动关闭退款流程，是否确定？");
        builder.setButton2("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming goes straight to the password check with the submitRequest saved
                // earlier.
                submitReceipt();
                confirmDialog.dismiss();
            }
        });

        builder.setTheme(CommonDialog.defaultGravity);
        builder.setButton1("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = builder.create();
        confirmDialog.show();
    }

    private void submitReceipt() {
        // Proceeds only with a stored request; otherwise any loading dialog is cleared and nothing
        // is sent.
        if (submitRequest == null) {
            dismissLoading();
            return;
        }

        // The same id goes to the auth check and later becomes the request uuid, tying the
        // submission to this check.
        final String requestId = UUID.randomUUID().toString();
        authService.checkPwd((Activity) view, "1", requestId, "common", "", new AuthCallback2() {
            @Override
            public void onPaySuccess(Context context, String s, String s1, String s2) {
                // subscribeOn the main thread, because this work shows a dialog and calls the
                // view.
                Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        try {

                            // If the Activity is closing, nothing is shown or sent.
                            if (((Activity) view).isFinishing()) {
                                return;
                            }
                            showLoading();
                            // s1 is URL-decoded and parsed as JSON, and its token field becomes
                            // the request's authToken; a parse failure lands in the catch below
                            // and reports the generic failure text.
                            String parseResult = URLDecoder.decode(s1);
                            JSONObject object = JSON.parseObject(parseResult);
                            String authToken = object.getString("token");
                            submitRequest.authToken = authToken;
                            submitRequest.uuid = requestId;
                            // Read at this point, so the selection as it stands after the password
                            // check is what gets sent.
                            submitRequest.orderEntryIdList = buildSelectedOrderIds();
                            subscriptions.add(ReceiptRequests.submitReceiptList(submitRequest)
                                    .subscribe(new DefaultErrorSubscriber<SubmitConfirmReceiptListModel>() {
                                        @Override
                                        public void onNext(SubmitConfirmReceiptListModel submitConfirmModel) {
                                            dismissLoading();
                                            // These defaults mean a null reply or reply body is
                                            // reported as failure with the generic message.
                                            boolean result = false;
                                            String info = "确认收货失败";
                                            String errCode = "";
                                            if (submitConfirmModel != null && submitConfirmModel.model != null) {
                                                result = TextUtils.equals(submitConfirmModel.model.success, "true");
                                                errCode = submitConfirmModel.model.msgCode;
                                                // An ORDER_STATUS_ERROR reply also reloads the page
                                                // before the result is reported.
                                                if (TextUtils.equals(errCode,"ORDER_STATUS_ERROR")){
                                                    view.reload();
                                                }
                                                // Success reports a null message; failure prefers
                                                // the server's msgInfo and falls back to the default
                                                // text.
                                                if (!result) {
                                                    if (!TextUtils.isEmpty(submitConfirmModel.model.msgInfo)) {
                                                        info = submitConfirmModel.model.msgInfo;
                                                    }
                                                } else {
                                                    info = null;
                                                }
                                                view.submitConfirmReceiptResult(result, info);
                                            } else {
                                                view.submitConfirmReceiptResult(result, info);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A network or parse error reaches the view with the
                                            // exception message built in ReceiptRequests.
                                            dismissLoading();
                                            view.submitConfirmReceiptResult(false, e.getMessage());
                                        }
                                    }));
                        } catch (Exception e) {
                            dismissLoading();
                            view.submitConfirmReceiptResult(false, "确认收货失败");
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber());
            }

            @Override
            public void onPayFailed(Context context, String s, String s1, String s2, String s3) {
                dismissLoading();
                // A failure with code 6001 ends here without telling the view; other failures
                // report s3, or s1 when s3 is null.
                if (TextUtils.equals(s, "6001")) {
                    return;
                }

                view.submitConfirmReceiptResult(false, s3 != null ? s3 : s1);
            }
        });

    }

    /**
     * Joins the selected orderEntryId values with commas and drops the trailing comma, e.g. ids 11
     * and 12 give "11,12". At least one item must be selected: with none, sb is empty and
     * substring(0, -1) throws, which submitReceiptList's guard prevents.
     */
    private String buildSelectedOrderIds() {
        StringBuilder sb = new StringBuilder();
        for (ReceiptOrderItem item : orderItems) {
            if (item.mSelected) {
                sb.append(item.mOrderEntry.orderEntryId);
                sb.append(",");
            }
        }

        String ids = sb.substring(0, sb.length() - 1);
        return ids;
    }

    private void showLoading() {
        // Keeps at most one loading dialog; a call while one is showing does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = DialogUtils2.showLoading((Activity) view);
        // Cancelable, so the user can close it with back while the request keeps running.
        loadingDialog.setCancelable(true);
    }

    private void dismissLoading() {
        // Clearing the field lets showLoading create a new dialog next time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
