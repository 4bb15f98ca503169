/*
 * Looks up an inventory's status through the repository and turns the returned code into one
 * action on the view: open a page, show a toast, show a pay dialog, or show an error. Only one
 * lookup is active at a time, since a new query or destroy unsubscribes the previous one. Every
 * delivered result, including a null model, also sends a tracking hit with its code.
 */
package app.placeorder.freshfood.inventory;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.freshfood.FreshFoodInventoryStatModel;

import java.util.HashMap;
import java.util.Map;

import app.tracking2.PageTracker;
import app.util3.AppContext;
import rx.Subscriber;
import rx.Subscription;

public class InventoryStatPresenter implements StatusQuery {

    private Subscription subscription = null;
    /**
     * Never cleared here; every use is guarded against null.
     */
    private FreshFoodView view;

    public InventoryStatPresenter(FreshFoodView view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public void queryStatus(final String inventoryId) {
        // Cancels any earlier lookup so that a stale answer cannot reach the view after a newer
        // query has started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The repository delivers on the Android main thread, so the view calls below run on the
        // UI thread.
        subscription = InventoryStatRepository.getInstance().fetchInventoryStat(inventoryId)
                .subscribe(new Subscriber<FreshFoodInventoryStatModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path shows the error but sends no tracking hit.
                        if (view != null) {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onNext(final FreshFoodInventoryStatModel model) {
                        if (view != null && model != null) {
                            // A null code is mapped to "" because switching on a null String
                            // throws; "" falls through to the default toast.
                            switch (model.code == null ? "" : model.code) {
                                // The order is not generated yet, so the returned URL is opened
                                // with inventoryId appended.
                                case "STATE_ORDER_UNGENERATED":
                                    Map<String, String> paramsO2o = new HashMap<String, String>();
                                    paramsO2o.put("inventoryId", inventoryId);
                                    view.openUri(buildUri(model.url, paramsO2o));
                                    break;
                                // The order is paid, so both inventoryId and orderId are appended;
                                // a missing order number becomes an empty orderId.
                                case "STATE_ORDER_PAID":
                                    Map<String, String> paramsH5 = new HashMap<String, String>();
                                    paramsH5.put("inventoryId", inventoryId);
                                    paramsH5.put("orderId", TextUtils.isEmpty(model.orderNo) ? "" : model.orderNo);
                                    view.openUri(buildUri(model.url, paramsH5));
                                    break;
                                case "STATE_ORDER_CLOSED":
                                    view.showToast(model.msg);
                                    break;
                                case "STATE_ORDER_UNPAID":
                                    // The order is unpaid, so the user is asked to pay. Confirming
                                    // opens the order-detail page with groupId set to the order
                                    // number, and cancel only closes the dialog.
                                    view.showDialog(AppContext.getApplication().getString(R.string.fresh_food_order_unpaid), AppContext.getApplication().getString(R.string.fresh_food_go_to_pay), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("groupId", TextUtils.isEmpty(model.orderNo) ? "" : model.orderNo);
                                            view.openUri(buildUri("http://m.orders.example/page/orderDetail.html", params));
                                        }
                                    });
                                    break;
                                // User mismatch, an expired code and any unknown code are all
                                // shown as the server's message in a toast.
                                case "STATE_USER_MISMATCH":
                                case "STATE_CODE_EXPIRED":
                                default:
                                    view.showToast(model.msg);
                                    break;
                            }
                        } else if (view != null) {
                            // A null model is reported as a bare Throwable, which the handler
                            // turns into the generic network-error toast.
                            view.showError(new Throwable());
                        }
                        // Sent for every onNext, even when the view is null. A null or empty code
                        // is recorded as "other".
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Module_XianShi");
                        builder.setControlName("status");
                        String status = "other";
                        if (model != null && !TextUtils.isEmpty(model.code)) {
                            status = model.code;
                        }
                        builder.putProperty("code", status);
                        builder.send2();
                    }
                });
    }

    /**
     * Parses url and appends each map entry as a query parameter, keeping any query the URL
     * already has. Parameter order follows the map's iteration order, which HashMap does not fix.
     */
    private static Uri buildUri(String url, Map params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String pName = (String) entry.getKey();
            String pValue = (String) entry.getValue();
            builder.appendQueryParameter(pName, pValue);
        }
        return builder.build();
    }
}
