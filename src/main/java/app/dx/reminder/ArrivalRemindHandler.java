/*
 * Adds or removes an offer's arrival reminder when a PelriTo template fires an event. handleEvent
 * reads the offer id and the current state, and passes them to toggleArrivalRemind. That method
 * sends a click hit, then runs the FavoriteApi add or remove call off the main thread while a
 * loading dialog shows. On success it posts a StringFlagHolder with the new state to the top
 * activity's EventBus2 and shows a toast; on failure it shows an error toast. Every call on this
 * handler shares the dialog field.
 */
package app.dx.reminder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.wireless.lst.page.search.R;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.dx.reminder.model.StringFlagHolder;
import app.event2.EventBus2;
import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.util2.ContextUtils;
import app.util3.ActivityTracker;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Toggles an offer's arrival reminder from a PelriTo event and tells listeners of the outcome
 * through EventBus2.
 */
public class ArrivalRemindHandler extends DXAbsEventHandler {
    /**
     * Loading dialog of the latest request; assigned when it is subscribed and dismissed when it
     * terminates.
     */
    public Dialog dialog;

    // args[0] is the offer id, args[1] tells whether the reminder is already set
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Any exception, such as a wrong argument type or a null flag failing to unbox, is caught
        // and dropped, so a malformed event changes nothing.
        try {
            // Null args or fewer than two of them leave the reminder unchanged.
            if (args != null && args.length >= 2) {
                boolean removeRemind;
                // The flag may come as text or as a Boolean; any text but "true" (case ignored)
                // parses to false, which leads to an add.
                if (args[1] instanceof String) {
                    removeRemind = Boolean.parseBoolean((String) args[1]);
                } else {
                    removeRemind = ((Boolean) args[1]).booleanValue();
                }
                // true means the reminder already exists, so it is removed; false adds one.
                toggleArrivalRemind(dxRuntimeContext, (String) args[0], removeRemind);
            }
        } catch (Exception e) {
        }
    }

    public final void toggleArrivalRemind(DXRuntimeContext runtimeContext, final String offerId, final boolean reminded) {
        final Context context = runtimeContext.getContext();
        // The click hit is sent before the request, whatever its outcome.
        PageTracker.HitBuilder newClickHit = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
        newClickHit.setControlName("arrivalReminder");
        newClickHit.putProperty("offer_id", offerId);
        newClickHit.send2();
        // Both branches share this; when the server answers false it is called with null, which is
        // not an ApiException and so gets the network message.
        final Action1<Throwable> showFailure = new Action1<Throwable>() {
            public void call(Throwable error) {
                int messageRes;
                boolean isApiException = error instanceof ApiException;
                if (!isApiException) {
                    messageRes = R.string.common_network_error;
                } else {
                    messageRes = R.string.common_network_error;
                    // Only an ApiException whose code is COUNT_OVER_LIMIT gets the limit message.
                    if (isApiException && "COUNT_OVER_LIMIT".equals(((ApiException) error).getCode())) {
                        messageRes = R.string.business_favorites_limit_hit;
                    }
                }
                ToastUtils2.showResourceToast(context, messageRes, 1).show();
            }
        };
        if (!reminded) {
            DefaultErrorSubscriber<Boolean> addSubscriber = new DefaultErrorSubscriber<Boolean>() {
                public void onNext(Boolean success) {
                    super.onNext(success);
                    if (success.booleanValue()) {
                        // Listeners receive the offer id with true, the new state.
                        ArrivalRemindHandler.this.dispatchRemindEvent(offerId, true);
                        ToastUtils2.showResourceToast(context, R.string.business_arrival_remind_added_info, 1).show();
                        return;
                    }
                    // A false result counts as a failure with no cause.
                    showFailure.call(null);
                }

                public void onError(Throwable error) {
                    super.onError(error);
                    showFailure.call(error);
                }
            };
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // subscriber can show toasts. doOnTerminate sits after observeOn and closes the dialog
            // on completion or error.
            Subscription subscription = FavoriteApi.add(context, offerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                public void call() {
                    ArrivalRemindHandler.this.dialog = DialogUtils2.showLoading(context);
                }
            }).doOnTerminate(new Action0() {
                public void call() {
                    if (ArrivalRemindHandler.this.dialog != null) {
                        ArrivalRemindHandler.this.dialog.dismiss();
                    }
                }
            }).subscribe(addSubscriber);
            // The subscription is registered with ActivitySubscriptionManager under the activity
            // found from the context.
            ActivitySubscriptionManager.getInstance().addSubscription(ContextUtils.getActivity(context), subscription);
            return;
        }
        // The remove path mirrors the add path: remove call, false state, deleted toast.
        DefaultErrorSubscriber<Boolean> removeSubscriber = new DefaultErrorSubscriber<Boolean>() {
            public void onNext(Boolean success) {
                super.onNext(success);
                if (success.booleanValue()) {
                    ArrivalRemindHandler.this.dispatchRemindEvent(offerId, false);
                    ToastUtils2.showResourceToast(context, R.string.business_arrival_remind_deleted_info, 1).show();
                    return;
                }
                showFailure.call(null);
            }

            public void onError(Throwable error) {
                super.onError(error);
                showFailure.call(error);
            }
        };
        Subscription subscription = FavoriteApi.remove(context, offerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            public void call() {
                ArrivalRemindHandler.this.dialog = DialogUtils2.showLoading(context);
            }
        }).doOnTerminate(new Action0() {
            public void call() {
                if (ArrivalRemindHandler.this.dialog != null) {
                    ArrivalRemindHandler.this.dialog.dismiss();
                }
            }
        }).subscribe(removeSubscriber);
        ActivitySubscriptionManager.getInstance().addSubscription(ContextUtils.getActivity(context), subscription);
    }

    public final void dispatchRemindEvent(String offerId, boolean reminded) {
        // Events go to the top activity's bus, not the context's; with no tracked activity nothing
        // is posted.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            EventBus2.getInstance(topActivity).post(StringFlagHolder.class, new StringFlagHolder(offerId, Boolean.valueOf(reminded)));
        }
    }
}
