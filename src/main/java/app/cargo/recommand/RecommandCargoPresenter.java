/*
 * Sends the items currently in the recommended cargo to the server as an add-to-cargo request,
 * then drives the dialogs that follow from the reply. addToCart and clearAndAddToCart both turn
 * the items named by the shared cargo state into offers, serialise them to JSON and pass the
 * request to recommandCargo. recommandCargo records the request kind, shows a loading dialog and
 * subscribes to the repository call. The reply leads to a result, conflict or error dialog; a
 * network failure offers a retry that repeats the same kind of request. One field holds the
 * current prompt dialog, and destroy unsubscribes pending calls and dismisses that dialog.
 */
package app.cargo.recommand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.cargo.CargoPresenter;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoReponse;
import com.alibaba.wireless.lst.page.cargo.data.AddToCargoRequest;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.data.ClearCargoesAndAddNewCargoesRequest;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.data.RecommandCargoRepository;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.service.net.NetResult;

import app.ui.EventTracker;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.util3.ToastUtils2;
import app.event2.EventBus2;
import app.cart.track.RecommendTrack;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.feedback.DialogUtils2;
import app.ui.dialog.CommonDialog;

import java.util.LinkedList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class RecommandCargoPresenter extends CargoPresenter {

    /**
     * Holds this presenter's in-flight requests so that destroy can cancel them before results
     * reach a closed screen.
     */
    private CompositeSubscription subscriptions2 = new CompositeSubscription();
    /**
     * The loading dialog: it is replaced on each showLoading and dismissed when a reply or an
     * error arrives.
     */
    private Dialog dialog;
    /**
     * The most recently created prompt dialog; each show method overwrites it, so only the latest
     * one is dismissed by destroy or by handlers that go through this field.
     */
    private CommonDialog dialog2;
    /**
     * Set at the start of each recommandCargo call and read by the retry button so it repeats the
     * same request kind.
     */
    private boolean lastRequestClearsCargo;

    public RecommandCargoPresenter(Context context) {
        super(context);
    }

    /**
     * Chooses which shared CargoStateWrapper instance getCurrentCargoItems reads its cart ids
     * from.
     */
    @Override
    public CargoWayEnum getCargoWay2() {
        return CargoWayEnum.RECOMMANDCARGO;
    }

    public void refreshView(Model model, boolean mode, boolean fromCache) {
        super.refreshView(model, mode);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (subscriptions2 != null) {
            subscriptions2.unsubscribe();
        }
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        EventBus2.unregister(getView());
    }

    @Override
    public void onDataRemoved() {
        // Only records a tracking event for the removal; no request is sent.
        RecommendTrack.trackRecommendDelete();
    }

    /**
     * Builds a plain add request from the items currently in cargo state; for example, two cart
     * ids give two offers in cargoList, serialised as JSON into jsonData.
     */
    public void addToCart() {
        List<CargoItem> items = getCurrentCargoItems();
        AddToCargoRequest request = new AddToCargoRequest();
        AddToCargoRequest.AddCargoOfferList addCargoOfferList = new AddToCargoRequest.AddCargoOfferList();
        addCargoOfferList.cargoList = toOffers(items);
        request.jsonData = JSON.toJSONString(addCargoOfferList);
        recommandCargo(request);
    }

    /**
     * Maps each item to an offer carrying its offerId, with remark as specId; a null list yields
     * an empty offer list.
     */
    private List<AddToCargoRequest.AddCargoOffer> toOffers(List<CargoItem> items) {
        List<AddToCargoRequest.AddCargoOffer> offers = new LinkedList<>();
        if (items != null) {
            for (CargoItem item : items) {
                AddToCargoRequest.AddCargoOffer addCargoOffer = new AddToCargoRequest.AddCargoOffer();
                addCargoOffer.offerId = item.offerId;
                addCargoOffer.specId = item.remark;
                // Quantity falls back to count unless selectedQty is positive: selectedQty 0 with
                // count 5 gives 5, and selectedQty 3 gives 3.
                if (item.selectedQty <= 0) {
                    addCargoOffer.quantity = item.count;
                } else {
                    addCargoOffer.quantity = item.selectedQty;
                }
                offers.add(addCargoOffer);
            }
        }
        return offers;
    }

    public void recommandCargo(Object request) {
        // Recorded before sending so that the retry dialog, shown on failure, repeats the same
        // kind: clear-and-add or plain add.
        lastRequestClearsCargo = request instanceof ClearCargoesAndAddNewCargoesRequest;
        // The loading dialog goes up before subscribing so it is already showing when a reply
        // arrives.
        showLoading();
        subscriptions2.add(RecommandCargoRepository.request(request)
                .subscribe(new DefaultErrorSubscriber<NetResult>() {
                    @Override
                    public void onNext(NetResult result) {
                        // Any exception while parsing or showing dialogs falls to the catch, which
                        // shows the generic error dialog.
                        try {
                            // The loading dialog is dismissed first on every reply; a null result
                            // gets no further dialog.
                            dismissDialog();
                            if (result != null) {
                                if (result.isSuccess()) {
                                    if (result.getJsonData() != null) {
                                        // Parsed before the isApiSuccess check because both
                                        // branches read response.model.message.
                                        AddToCargoReponse response = JSON.parseObject(result.getJsonData().toString(), AddToCargoReponse.class);
                                        if (result.isApiSuccess()) {
                                            // Code SUCCESS shows the result dialog,
                                            // OVER_MAX_PURCHASE_CARGO_LIMIT shows the conflict
                                            // dialog, and any other code with a model shows the
                                            // error dialog; a null response or model shows
                                            // nothing.
                                            if (response != null && response.model != null && "SUCCESS".equals(response.model.code)) {
                                                showAddResultDialog(response.model.message);
                                            } else if (response != null && response.model != null && "OVER_MAX_PURCHASE_CARGO_LIMIT".equals(response.model.code)) {
                                                showConflictDialog(response.model.message);
                                            } else if (response != null && response.model != null) {
                                                showErrorDialog(response.model.message);
                                            }
                                        } else if (response != null && response.model != null) {
                                            showErrorDialog(response.model.message);
                                        }
                                    }
                                } else {
                                    // The result was not a success, so its error description is
                                    // shown, or the default text if it is null or empty.
                                    showErrorDialog(result.errDescription);
                                }
                            }
                        } catch (Throwable t) {
                            // Passing null makes showErrorDialog fall back to the default system
                            // error text.
                            showErrorDialog(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissDialog();
                        // Shows a retry prompt when online, or only a toast when offline; see
                        // showRetryDialog.
                        showRetryDialog();
                    }
                }));
    }

    /**
     * Dismisses any earlier loading dialog before creating a new one so repeated requests do not
     * stack; does nothing once the activity is gone.
     */
    private void showLoading() {
        if (isActivityAlive()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = DialogUtils2.showLoading(getView().getActivity());
        }
    }

    /**
     * The field is not cleared, so a later showLoading may call dismiss on this same dialog again.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isActivityAlive() {
        // False when there is no view, no activity, or the activity is finishing; dialog methods
        // check this because a dialog needs a live activity window.
        return !(getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing());
    }

    private void showRetryDialog() {
        // Online with a live activity gives the retry dialog; offline gives a toast whether or not
        // the activity is alive; online with no live activity gives nothing.
        if (isActivityAlive() && NetworkUtil.isConnectInternet(AppContext.getApplication())) {
            Context context = getView().getActivity();
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(AppContext.getApplication().getResources().getString(R.string.cargo_recommand_prompt));
            builder.setContent(AppContext.getApplication().getResources().getString(R.string.cargo_recommand_retry_text));
            builder.setButton1(AppContext.getApplication().getResources().getString(R.string.cancel), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setButton2(AppContext.getApplication().getResources().getString(R.string
                    .cargo_recommand_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Repeats the kind of request that failed, re-reading the current items from
                    // cargo state rather than reusing the old payload.
                    if (lastRequestClearsCargo) {
                        clearAndAddToCart();
                    } else {
                        addToCart();
                    }
                }
            });
            // Stored in dialog2 so that destroy can dismiss it if the presenter goes away while it
            // is open.
            dialog2 = builder.create();
            dialog2.show();
        } else if (!NetworkUtil.isConnectInternet(AppContext.getApplication())) {
            ToastUtils2.showToast(R.string.cargo_recommand_internet_disconnect);
        }
    }

    private void showAddResultDialog(String message) {
        if (isActivityAlive()) {
            Context context = getView().getActivity();
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(R.string.cargo_recommand_add_cargo_result);
            // The message comes straight from the server response.
            builder.setContent(message);
            builder.setButton1(R.string.cargo_recommand_left_in_current, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes whatever dialog2 refers to, which is this dialog unless another has
                    // been created since.
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
            });
            builder.setButton2(R.string.cargo_recommand_forward_cargo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This handler does not dismiss the dialog; it only calls navigateToCargo.
                    navigateToCargo();
                }
            });
            dialog2 = builder.create();
            dialog2.show();
        }
    }

    /**
     * Reports onPause for the tracker's top activity to the EventTracker service obtained from
     * ServiceManager.
     */
    private void navigateToCargo() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        ServiceManager.get(EventTracker.class).onPause(activity);
    }

    private void showErrorDialog(String errorMsg) {
        if (!isActivityAlive()) {
            return;
        }
        // Null or empty messages fall back to the system error text; TextUtils.isEmpty also covers
        // null.
        if (errorMsg == null || TextUtils.isEmpty(errorMsg)) {
            errorMsg = AppContext.getApplication().getResources().getString(R.string
                    .cargo_recommand_systemerror_text);
        }
        Context context = getView().getActivity();
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(AppContext.getApplication().getResources().getString(R.string
                .cargo_recommand_prompt));
        builder.setContent(errorMsg);
        // Only the second button is set, so the error dialog offers a single confirm action.
        builder.setButton2(AppContext.getApplication().getResources()
                .getString(R.string.cargo_recommand_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * Used for the over-limit code: offers to clear the cargo (after a further confirmation) or to
     * leave and clear it by hand.
     */
    private void showConflictDialog(String errorMsg) {
        Context context = getView().getActivity();
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(R.string.cargo_recommand_prompt);
        builder.setContent(errorMsg);
        builder.setButton1(R.string.cargo_recommand_clear_cargo_and_add,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                        // Opens a second confirmation rather than clearing at once; the new dialog
                        // replaces dialog2.
                        showClearDialog();
                    }
                }
        );
        builder.setButton2(R.string.cargo_recommand_manual_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                navigateToCargo();
            }
        });
        dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * Last confirmation before clear-and-add; the "think again" button only closes it.
     */
    private void showClearDialog() {
        Context context = getView().getActivity();
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(R.string.cargo_recommand_prompt);
        builder.setContent(R.string.cargo_recommand_alert_clear_cargo);
        builder.setButton1(R.string.cargo_recommand_think_again, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                    }
                }
        );
        builder.setButton2(R.string.cargo_recommand_clear_cargo_and_add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                // Sends the clear-and-add request, which sets lastRequestClearsCargo so that a
                // retry after failure also clears.
                clearAndAddToCart();
            }
        });
        dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * Sends the same payload as addToCart, but wrapped in a ClearCargoesAndAddNewCargoesRequest,
     * which recommandCargo recognises by type.
     */
    private void clearAndAddToCart() {
        List<CargoItem> items = getCurrentCargoItems();
        ClearCargoesAndAddNewCargoesRequest request = new ClearCargoesAndAddNewCargoesRequest();
        AddToCargoRequest.AddCargoOfferList addCargoOfferList = new AddToCargoRequest.AddCargoOfferList();
        addCargoOfferList.cargoList = toOffers(items);
        request.jsonData = JSON.toJSONString(addCargoOfferList);
        recommandCargo(request);
    }

    /**
     * For each id in the shared cargo state, looks up the matching item among the presenter's
     * items, keeping the order of the ids; for example, ids [a, b] give [item a, item b].
     */
    private List<CargoItem> getCurrentCargoItems() {
        List<String> cartIds = CargoStateWrapper.getInstance(getCargoWay2()).getCartIds();
        List<CargoItem> items = new LinkedList<>();
        for (String id : cartIds) {
            CargoItem item = findCargoItem(getItems(), id);
            items.add(item);
        }
        return items;
    }
}
