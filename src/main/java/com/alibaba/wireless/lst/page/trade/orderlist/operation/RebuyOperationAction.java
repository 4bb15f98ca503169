/*
 * Runs the rebuy operation for an order group. execute stores the context and the group id, then
 * sends a rebuy request on an IO thread and handles the reply on the main thread. Each request
 * shows a loading dialog held in the shared dialog field, closes it when the reply or failure
 * arrives, and opens a dialog chosen by the reply's msgCode. When a plain request reports
 * purchase_quantity_over, the user sees a highlighted message and can confirm a second request
 * with cleanUp set to true. Failed calls open a retry dialog, and clearOnRetry records which of
 * the two requests the retry repeats.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.trade.operation.action.BaseOperationAction;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.feedback.DialogUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.ActivityTracker;
import app.service3.ServiceManager;
import app.ui.EventTracker;

import mtopsdk.mtop.domain.IMTOPDataObject;

import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RebuyOperationAction extends BaseOperationAction {

    /**
     * Holds the loading dialog opened by the latest showProgressDialog; dismissDialog closes it
     * but leaves the reference in place.
     */
    public Dialog dialog;
    /**
     * Set by execute; every dialog builder uses it, and each show method returns early while it is
     * null.
     */
    public Context context;
    /**
     * Order group id taken from the execute params string. Each request reads it inside its
     * subscribe call, so a retry sends whatever value is current when the retry button is pressed.
     */
    public String groupId;
    /**
     * Set by the onError handler of whichever request failed: false for requestRebuy, true for
     * requestRebuyAndClear, so the retry button repeats the same kind of request.
     */
    private boolean clearOnRetry;

    /**
     * Request object handed to NetService2 through NetRequest. The constant fields name the mtop
     * API and version and flag the ecode and session needs, and lstRebuyParam carries the
     * arguments as one JSON string.
     */
    public class RebuyRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.lst.buyer.rebuy";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String lstRebuyParam;

        /**
         * Serialises both arguments into one JSON object; for example, group "g1" with cleanUp
         * false becomes an object with keys groupId and cleanUp. requestRebuy passes false and
         * requestRebuyAndClear passes true.
         */
        public RebuyRequest(String groupId, boolean cleanUp) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("groupId", groupId);
            json.put("cleanUp", cleanUp);
            lstRebuyParam = json.toJSONString();
        }
    }

    /**
     * Holds the four string fields that parseRebuyResult copies from data.model; msgCode picks the
     * dialog shown after a reply.
     */
    public class RebuyResult implements IMTOPDataObject {
        /**
         * success：全部成功
         * part_success：部分成功
         * purchase_quantity_over：超区间
         */
        public String msgCode;
        public String msgInfo;
        public String totalCount;
        public String typeCount;
    }

    /**
     * Delegates unchanged to the base class, as do dispatch and perform; only execute adds rebuy
     * behaviour.
     */
    @Override
    public boolean isInOrderDetail() {
        return super.isInOrderDetail();
    }

    @Override
    public void dispatch(Context context, OperationModel model) {
        super.dispatch(context, model);
    }

    @Override
    public void execute(Context context, OperationModel model, String params) {
        // The base execute runs first. params is then taken as the group id and the context is
        // stored before requestRebuy, because the request and every dialog read these fields.
        super.execute(context, model, params);
        groupId = params;
        this.context = context;
        requestRebuy();
    }

    @Override
    public void perform(Context context, OperationModel model) {
        super.perform(context, model);
    }

    /**
     * Closes any earlier loading dialog before opening a new one, so a retry does not leave two
     * loading dialogs stacked with only one referenced.
     */
    public final void showProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils2.showLoading(context);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reads data.model from the raw JSON reply. If data or model is absent, getJSONObject yields
     * null and the next call throws a NullPointerException. Both callers catch any exception from
     * here and show the generic error dialog.
     */
    public final RebuyResult parseRebuyResult(String response) throws Exception {
        JSONObject jsonObject = JSON.parseObject(response);
        com.alibaba.fastjson.JSONObject model = jsonObject.getJSONObject("data").getJSONObject("model");

        RebuyResult result = new RebuyResult();
        result.msgCode = model.getString("msgCode");
        result.msgInfo = model.getString("msgInfo");

        result.totalCount = model.getString("totalCount");
        result.typeCount = model.getString("typeCount");

        return result;
    }

    /**
     * Shown after success or part_success, with the server's msgInfo as its text. The first button
     * only closes it; the second closes it and calls navigateToCart.
     */
    public final void showCartDialog(String message) {
        if (context == null) return;

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setContent(message);
        builder.setButton1(context.getResources().getString(R.string.rebuy_button_stayhere), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setButton2(context.getResources().getString(R.string.rebuy_button_tocart), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigateToCart();
            }
        });
        builder.create().show();
    }

    /**
     * Offered after onError in either request; the retry button reads clearOnRetry to choose
     * between requestRebuy and requestRebuyAndClear.
     */
    public final void showRetryDialog() {
        if (context == null) return;

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title), Gravity.CENTER);
        builder.setContent(context.getResources().getString(R.string.rebuy_retry_text));
        builder.setButton1(context.getResources().getString(R.string.rebuy_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setButton2(context.getResources().getString(R.string.rebuy_button_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (clearOnRetry) {
                    requestRebuyAndClear();
                } else {
                    requestRebuy();
                }
            }
        });
        builder.create().show();
    }

    /**
     * A null or empty message is replaced by rebuy_systemerror_text, so callers passing null get
     * the generic error text. The single button only closes the dialog.
     */
    public final void showErrorDialog(String message) {
        if (context == null) return;
        if (message == null || message.length() == 0) {
            message = context.getResources().getString(R.string.rebuy_systemerror_text);
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title_notice));
        builder.setContent(message);
        builder.setButton2(context.getResources().getString(R.string.rebuy_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Gets the top activity from ActivityTracker and passes it to the EventTracker service's
     * onPause. The to-cart and clear-by-user buttons both end here.
     */
    public final void navigateToCart() {
        Activity foregroundActivity = ActivityTracker.getInstance().getTopActivity();
        EventTracker eventTracker = ServiceManager.get(EventTracker.class);
        eventTracker.onPause(foregroundActivity);
    }

    /**
     * Shows msgInfo from a purchase_quantity_over reply, painting the text inside its first
     * balanced brackets red and dropping those brackets. Clear-and-add moves to
     * showClearConfirmDialog with the same message; the other button goes to navigateToCart.
     */
    public final void showHighlightedDialog(final String message) {
        if (context == null) return;

        CharSequence content = message;
        String highlightText = extractHighlightText(message);
        if (highlightText != null) {
            // The highlight text is quoted for the regex, so the split matches the first "[...]"
            // literally.
            String[] split = message.split("\\[" + Pattern.quote(highlightText) + "\\]");
            // Example: "Limit [5] items" gives highlight "5", and the split yields "Limit " and "
            // items", so the content is "Limit 5 items" with index 6 to 7 in red. A match at the
            // very end leaves one piece, so suffix stays empty. Any other piece count leaves both
            // empty, and only the highlight text is shown.
            String prefix = "";
            String suffix = "";
            if (split.length == 1) {
                prefix = split[0];
            } else if (split.length == 2) {
                prefix = split[0];
                suffix = split[1];
            }
            SpannableString spannableString = new SpannableString(prefix + highlightText + suffix);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the red span.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), prefix.length(), prefix.length() + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content = spannableString;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setContent(content);
        builder.setButton1(context.getResources().getString(R.string.rebuy_button_clearadd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showClearConfirmDialog(message);
            }
        });
        builder.setButton2(context.getResources().getString(R.string.rebuy_button_clearbyuser), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                navigateToCart();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation before the cleanUp request. The first button returns to
     * showHighlightedDialog with the original message, so the user can move between the two
     * dialogs until choosing clear-and-add or the cart.
     */
    public final void showClearConfirmDialog(final String message) {
        if (context == null) return;

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.rebuy_dialog_title));
        builder.setContent(context.getResources().getString(R.string.rebuy_confirm_clear));
        builder.setButton1(context.getResources().getString(R.string.rebuy_button_letmesee), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showHighlightedDialog(message);
            }
        });
        builder.setButton2(context.getResources().getString(R.string.rebuy_button_clearadd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestRebuyAndClear();
            }
        });
        builder.create().show();
    }

    // Returns the text inside the first balanced [...] pair, or null if there is none.
    public final String extractHighlightText(String message) {
        // message must be non-null, since length() is called on it at once. start moves only when
        // a '[' opens a new outermost pair, and the method returns at the ']' that levels the
        // counts. For "a[x[y]z]b", start becomes 1, the inner '[' is skipped, and the first ']'
        // leaves counts 2 and 1. The second ']' then returns "x[y]z".
        int openCount = 0;
        int closeCount = 0;

        int start = 0;
        int end;
        for (int i = 0; i < message.length(); i++) {
            if (message.charAt(i) == '[') {
                openCount++;
                if (openCount == closeCount + 1) {
                    start = i;
                }
            } else if (message.charAt(i) == ']') {
                closeCount++;
                end = i;
                if (closeCount == openCount) {
                    return message.substring(start + 1, end);
                }
            }
        }

        return null;
    }

    /**
     * Opens the loading dialog, then builds and executes a cleanUp=false request on an IO thread,
     * wrapped by NetObservables.createWithTimeout with 7L as its timeout argument. Results are
     * observed on the Android main thread so the handlers can work with dialogs.
     */
    public final void requestRebuy() {
        showProgressDialog();

        NetObservables.createWithTimeout(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                RebuyRequest request = new RebuyRequest(groupId, false);

                NetResult result = netService2.execute(new NetRequest(request, null));

                // The blocking execute result is emitted once and the stream completes;
                // onCompleted below is empty because onNext already handles the reply.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }, 7L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NetResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A timeout or transport failure offers a retry. That retry calls
                // this same cleanUp=false request again.
                clearOnRetry = false;
                dismissDialog();
                showRetryDialog();
            }

            @Override
            public void onNext(NetResult netResult) {
                // The loading dialog is closed before any branch. When the API success flag is
                // false, the generic error shows without the body being parsed.
                dismissDialog();

                if (!netResult.isApiSuccess()) {
                    showErrorDialog(null);
                    return;
                }
                try {
                    // Decodes the body with the platform default charset. Any exception from
                    // decoding, parsing or the dialogs that follow lands in the catch and shows
                    // the generic error.
                    String response = new String(netResult.bytedata);

                    RebuyResult result = parseRebuyResult(response);

                    // success and part_success both open the cart dialog, and
                    // purchase_quantity_over opens the highlighted dialog that can lead to the
                    // cleanUp request. Any other code, including null, shows msgInfo as an error,
                    // falling back to the system error text.
                    if ("success".equals(result.msgCode)) {
                        showCartDialog(result.msgInfo);
                    } else if ("part_success".equals(result.msgCode)) {
                        showCartDialog(result.msgInfo);
                    } else if ("purchase_quantity_over".equals(result.msgCode)) {
                        showHighlightedDialog(result.msgInfo);
                    } else {
                        showErrorDialog(result.msgInfo);
                    }

                } catch (Exception e) {
                    showErrorDialog(null);
                }
            }
        });
    }

    /**
     * Same flow as requestRebuy but with cleanUp true, reached from the clear confirmation or from
     * a retry. Besides setting clearOnRetry to true on failure, it differs only for
     * purchase_quantity_over, which shows the generic error here.
     */
    public final void requestRebuyAndClear() {
        showProgressDialog();

        NetObservables.createWithTimeout(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                RebuyRequest request = new RebuyRequest(groupId, true);

                NetResult result = netService2.execute(new NetRequest(request, null));

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }, 7L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NetResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Marks the failure as coming from the cleanUp request, so the retry repeats it
                // with cleanUp true.
                clearOnRetry = true;
                dismissDialog();
                showRetryDialog();
            }

            @Override
            public void onNext(NetResult netResult) {
                dismissDialog();
                if (!netResult.isApiSuccess()) {
                    showErrorDialog(null);
                    return;
                }
                try {
                    String response = new String(netResult.bytedata);

                    RebuyResult result = parseRebuyResult(response);

                    if ("success".equals(result.msgCode)) {
                        showCartDialog(result.msgInfo);
                    } else if ("part_success".equals(result.msgCode)) {
                        showCartDialog(result.msgInfo);
                    } else if ("purchase_quantity_over".equals(result.msgCode)) {
                        // No highlighted dialog is offered here, so the clear cycle cannot restart
                        // from this reply.
                        showErrorDialog(null);
                    } else {
                        showErrorDialog(result.msgInfo);
                    }

                } catch (Exception e) {
                    showErrorDialog(null);
                }
            }
        });
    }
}
