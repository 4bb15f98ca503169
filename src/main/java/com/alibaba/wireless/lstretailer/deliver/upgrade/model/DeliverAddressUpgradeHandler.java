/*
 * Shows a non-cancelable dialog asking the user to confirm or correct a delivery address the
 * server has parsed, driven by address-code events on EventBus2. handle() listens for those
 * events; on a visible one it checks the stored expiry gate, queries the server, and builds the
 * dialog from the reply through generateContent, builderDialogButton and setCloseButtonListener.
 * Buttons either save the parsed address via saveDeliverUpgradeCallback or open the reply's URL
 * through nav, and all callbacks share lstAlertDialog, isShow and pageId. Call handle() once after
 * construction and destroy() when the activity ends; after destroy() the composite cancels
 * anything added to it.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeCloseRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeSaveAddressRequest;

import app.dynamic.model.AddressCodeChangedEvent2;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.track.Tracker;
import app.tracking2.PageTracker;
import app.feedback.DialogUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.util3.HostConfig;
import app.util3.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DeliverAddressUpgradeHandler {

    /**
     * Outcome of one save: fail gets a message ready for a toast on error, and success runs on
     * each item the save call emits.
     */
    public interface SaveDliverUpgradeCallback {
        void fail(String message);

        void success();
    }

    /**
     * The upgrade dialog; it is checked for isShowing before a new one is built, so a showing
     * dialog is never replaced, and it is nulled only in destroy().
     */
    public CommonDialog lstAlertDialog;
    /**
     * The in-flight query, kept outside compositeSubscription so that each visible event can
     * cancel the previous query before starting a new one.
     */
    public Subscription mRequestSubscription;
    /**
     * Latest visibility from the event; it is read again when the query reply arrives, because it
     * may have turned false while the request ran.
     */
    public boolean isShow;
    /**
     * Tracking id drawn fresh for each dialog and passed with every button and close click.
     */
    public long pageId;
    public Activity activity;
    public CompositeSubscription compositeSubscription;

    /**
     * The composite is created here; handle() and each save add their subscriptions to it, and
     * destroy() cancels them together.
     */
    public DeliverAddressUpgradeHandler(Activity activity) {
        this.activity = activity;
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Adds button1 labeled with string resource res; a res of 0 means the failure code had no
     * label, so no button is added.
     */
    private void buildNegativeButtonAndListener( final int res, final DeliverUpgradeData deliverUpgradeData,  CommonDialog.Builder builder) {
        if (res == 0) {
            return;
        }

        builder.setButton1(res, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeliverUpgradeTrack.clickCtrl(pageId, deliverUpgradeData.model.code, AppContext.getApplication().getResources().getString(res));
                // For NO_ADDRESS the parsed address is saved first and the URL opens only after a
                // successful save; any other code opens the URL at once, for example the revise
                // button under UPGRADE.
                if (TextUtils.equals("NO_ADDRESS", deliverUpgradeData.model.code)) {
                    saveDeliverUpgradeCallback(deliverUpgradeData, new SaveDliverUpgradeCallback() {
                        @Override
                        public void fail(String message) {
                            ToastUtils2.showToast(AppContext.getApplication(), message);
                            // On failure the toast explains why and the dialog is shown again, but
                            // only if the activity is still alive and destroy() has not cleared
                            // the dialog.
                            if (isActivityActive() && lstAlertDialog != null) {
                                lstAlertDialog.show();
                            }
                        }

                        @Override
                        public void success() {
                            nav(deliverUpgradeData.model.url);
                        }
                    });
                } else {
                    nav(deliverUpgradeData.model.url);
                }
            }
        });
    }

    /**
     * Chooses the dialog buttons from model.code: UPGRADE gets a confirm button that saves the
     * parsed address, plus a revise button that opens the URL; other codes get at most one button
     * from the table below.
     */
    private void builderDialogButton(final DeliverUpgradeData deliverUpgradeData, CommonDialog.Builder builder) {
        boolean computeSuccess = computeSuccess(deliverUpgradeData);
        if (computeSuccess) {
            SpannableStringBuilder sb = new SpannableStringBuilder(AppContext.getApplication().getResources().getText(R.string.deliver_upgrade_go_correct_address_yes));
            // Colors every character of the confirm label, since the span runs from 0 to the
            // label's full length.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTheme(CommonDialog.defaultGravity);
            builder.setButton2(sb, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeliverUpgradeTrack.clickCtrl(pageId, deliverUpgradeData.model.code, AppContext.getApplication().getResources().getString(R.string.deliver_upgrade_go_correct_address_yes));
                    // Without a user id the click is only tracked, and no save request is sent.
                    if (TextUtils.isEmpty(HostConfig.getUserId())) {
                        return;
                    }
                    saveDeliverUpgradeCallback(deliverUpgradeData, new SaveDliverUpgradeCallback() {
                        @Override
                        public void fail(String message) {
                            ToastUtils2.showToast(AppContext.getApplication(), message);
                            if (isActivityActive() && lstAlertDialog != null) {
                                lstAlertDialog.show();
                            }
                        }

                        @Override
                        public void success() {
                            // A successful confirm only shows a toast; unlike the NO_ADDRESS path,
                            // no URL is opened.
                            ToastUtils2.showToast(AppContext.getApplication(), AppContext.getApplication().getResources().getString(R.string.deliver_upgrade_fix_success));
                        }
                    });
                }
            });
            buildNegativeButtonAndListener(R.string.deliver_upgrade_revised_address, deliverUpgradeData, builder);

        } else {
            // Button label per failure code; unknown codes get no button
            HashMap<String, Integer> map = new HashMap<>();
            map.put("PARSE_FAIL", R.string.deliver_upgrade_immediate_modification);
            map.put("INVALID_ADDRESS", R.string.deliver_upgrade_immediate_modification);
            map.put("LEADS_ADDRESS_PARSE_FAIL", R.string.deliver_upgrade_consult);
            map.put("NO_ADDRESS", R.string.deliver_upgrade_immediate_modification);
            map.put("ADDRESS_LIMIT", R.string.deliver_upgrade_consult);
            // Example: ADDRESS_LIMIT gets the consult label, while PARSE_FAIL, INVALID_ADDRESS and
            // NO_ADDRESS get the modify-now label.
            int integer = map.containsKey(deliverUpgradeData.model.code) ? map.get(deliverUpgradeData.model.code) : 0;
            buildNegativeButtonAndListener(integer, deliverUpgradeData, builder);
        }

    }

    /**
     * Only the exact code UPGRADE counts as success; code defaults to an empty string, and
     * TextUtils.equals also accepts null without throwing.
     */
    private boolean computeSuccess(DeliverUpgradeData deliverUpgradeData) {
        if (TextUtils.equals(deliverUpgradeData.model.code, "UPGRADE")) {
            return true;
        }
        return false;
    }

    /**
     * Inflates the dialog body: the nick and content lines go into one text view, and the parsed
     * address goes into another that is hidden when the reply has none.
     */
    private View generateContent(final DeliverUpgradeData data) {
        View contentLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_deliver_serve_upgrade_content, null);
        TextView contentTextView = (TextView) contentLayout.findViewById(R.id.deliver_upgrade_content);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The cast applies to the product, so a density of 2.75 gives a 16 px gap.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (AppContext.getApplication().getResources().getDisplayMetrics().density * 6));
        // Two newlines sized to 6 dp through the span form a short gap between paragraphs.
        SpannableStringBuilder line = new SpannableStringBuilder("\n\n");
        line.setSpan(absoluteSizeSpan, 0, line.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A null nick or null content simply leaves that part out.
        if (data.model.nick != null) {
            sb.append(data.model.nick).append(line);
        }
        if (data.model.content != null) {

            for (int i = 0; i < data.model.content.size(); i++) {
                // A new span is made for each gap because a span object holds a single range
                // inside one SpannableStringBuilder, so reusing one would move it and leave
                // earlier gaps at full size.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("\n\n");
                AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) (AppContext.getApplication().getResources().getDisplayMetrics().density * 6));
                spannableStringBuilder.setSpan(absoluteSizeSpan1, 0, spannableStringBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each entry is indented by two full-width spaces, and gaps go only between
                // entries: two entries give indent, first, gap, indent, second.
                sb.append("　　").append(data.model.content.get(i));
                if (i != data.model.content.size() - 1) {
                    sb.append(spannableStringBuilder);
                }
            }

        }
        contentTextView.setText(sb);

        TextView addressTextView = (TextView) contentLayout.findViewById(R.id.deliver_upgrade_address);
        SpannableStringBuilder addressBuild = new SpannableStringBuilder();
        if (data.model.parseAddress != null) {
            // Only the town is underlined, and only when it is non-empty.
            SpannableString builder = new SpannableString(data.model.parseAddress.town);
            if (!TextUtils.isEmpty(data.model.parseAddress.town)) {
                builder.setSpan(new UnderlineSpan(), 0, data.model.parseAddress.town.length(), 0);
            }
            // Parts are joined by two spaces in province, city, area, town, detail order; for
            // example, fields P, C, A, T, D render as "P  C  A  T  D".
            addressBuild.append(data.model.parseAddress.province).append("  ").append(data.model.parseAddress.city).append("  ")
                    .append(data.model.parseAddress.area).append("  ").append(builder).append("  ")
                    .append(data.model.parseAddress.detailAddress);

            addressTextView.setText(addressBuild);
        } else {
            addressTextView.setVisibility(View.GONE);
        }
        return contentLayout;
    }

    /**
     * Checked before re-showing the dialog after a failed save, because the save may finish after
     * the activity has begun finishing.
     */
    private boolean isActivityActive() {
        return !activity.isFinishing();
    }

    /**
     * Opens url through the navigation service; an empty url does nothing and the dialog stays up,
     * otherwise the dialog is dismissed first.
     */
    private void nav(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (lstAlertDialog != null) {
            lstAlertDialog.dismiss();
        }

        Services.getNavigationService().open(null, Uri.parse(url));
    }

    /**
     * Sends the current user's parsed address to the save endpoint while a loading dialog is up,
     * and reports the outcome to callback after that dialog is dismissed.
     */
    private void saveDeliverUpgradeCallback(final DeliverUpgradeData deliverUpgradeData, final SaveDliverUpgradeCallback callback) {

        String userId = HostConfig.getUserId();
        // A reply may come without a parsed address (generateContent hides it then); every field
        // of it is then sent as null.
        DeliverUpgradeData.DeliverUpgradeModel.ParseAddress parseAddress = deliverUpgradeData.model.parseAddress;
        String phone = parseAddress != null ? parseAddress.phone : null;
        String phoneNumber = TextUtils.isEmpty(phone) ? null : phone;
        String name = parseAddress != null ? parseAddress.name : null;
        String nickname = TextUtils.isEmpty(name) ? null : name;

        DeliverUpgradeSaveAddressRequest request = new DeliverUpgradeSaveAddressRequest(userId, phoneNumber, nickname,
                parseAddress != null ? parseAddress.townCode : null, parseAddress != null ? parseAddress.detailAddress : null);

        // The loading dialog is dismissed in both onError and onNext, before the callback runs.
        final Dialog dialog = DialogUtils2.showLoading(activity);
        Subscription subscrition = DeliverUpgradeModel.saveDeliverUpgrade(request).subscribe(new DefaultErrorSubscriber() {
            @Override
            public void onError(Throwable p) {
                String errorMsg;
                // Error text: a TimeoutException, or an error whose message already equals the
                // time-out text, shows the time-out text; every other error shows the generic
                // retry text.
                if (p instanceof TimeoutException) {
                    errorMsg = AppContext.getApplication().getResources().getString(R.string.time_out);
                } else if (TextUtils.equals(p.getMessage(), AppContext.getApplication().getResources().getString(R.string.time_out))) {
                    errorMsg = p.getMessage();
                } else {
                    errorMsg = AppContext.getApplication().getResources().getString(R.string.operation_fail_try_again);
                }
                dialog.dismiss();
                super.onError(p);
                callback.fail(errorMsg);
            }

            @Override
            public void onNext(Object p) {
                dialog.dismiss();
                callback.success();
                super.onNext(p);
            }
        });
        // Added to the composite so that destroy() cancels a save still in flight.
        compositeSubscription.add(subscrition);

    }

    /**
     * The close button tracks the click and tells the server the prompt was closed; the result is
     * ignored and the request is not added to the composite, so destroy() does not cancel it.
     */
    private void setCloseButtonListener(final String type, CommonDialog.Builder builder) {
        builder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliverUpgradeTrack.clickClose(pageId, type);
                DeliverUpgradeModel.closeDeliverUpgrade(new DeliverUpgradeCloseRequest()).subscribe(new DefaultErrorSubscriber());
            }
        });
    }

    /**
     * Cancels the event subscription and the saves, then the in-flight query, then dismisses a
     * showing dialog; any exception is swallowed so teardown never throws to the caller.
     * lstAlertDialog is nulled only when it was showing.
     */
    public void destroy() {
        try {
            if (compositeSubscription != null) {
                compositeSubscription.unsubscribe();
            }
            if (mRequestSubscription != null && !mRequestSubscription.isUnsubscribed()) {
                mRequestSubscription.unsubscribe();
            }
            if (lstAlertDialog != null && lstAlertDialog.isShowing()) {
                lstAlertDialog.dismiss();
                lstAlertDialog = null;
            }
        }catch (Exception e){}
    }


    /**
     * Registers for address-code events; each visible event may lead to one query and one dialog,
     * while an invisible event hides a showing dialog.
     */
    public void handle() {
        Subscription subscription = EventBus2.getDefault().subscribe3(AddressCodeChangedEvent2.class, new DefaultErrorSubscriber<AddressCodeChangedEvent2>() {
            @Override
            public void onNext(final AddressCodeChangedEvent2 addressCodeChangedEvent) {
                isShow = addressCodeChangedEvent.visible;
                if (!isShow) {
                    if (lstAlertDialog != null && lstAlertDialog.isShowing()) {
                        lstAlertDialog.dismiss();
                    }
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }

                // Skips while the stored expiry is still in the future, because isReachExpiredTime
                // is false only when now is before the stored time; that case is logged as a
                // custom hit.
                if (!DeliverUpgradeModel.isReachExpiredTime()) {
                    PageTracker.HitBuilder pv = PageTracker.newCustomHit("delivery");
                    pv.setControlName("DeliverUpgrade");
                    pv.putProperty("extra", "isNotReachExpiredTime");
                    pv.send2();
                    return;
                }
                if (lstAlertDialog != null && lstAlertDialog.isShowing()) {
                    return;
                }

                // A newer event replaces the pending query, so only the latest reply can build a
                // dialog.
                if (mRequestSubscription != null && !mRequestSubscription.isUnsubscribed()) {
                    mRequestSubscription.unsubscribe();
                }
                mRequestSubscription = DeliverUpgradeModel.queryDeliverUpgrade(new DeliverUpgradeRequest()).subscribe(new Subscriber<DeliverUpgradeData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(final DeliverUpgradeData deliverUpgradeData) {
                        // These conditions are checked again here because visibility, the activity
                        // or the dialog may have changed while the request ran.
                        if (!isShow) {
                            return;
                        }

                        if (activity.isFinishing()) {
                            return;
                        }

                        if (deliverUpgradeData.model == null) {
                            return;
                        }

                        // A display of "false" stores the reply's expiry, so later events skip the
                        // query until it passes; status true also shows nothing but stores no
                        // expiry.
                        if (TextUtils.equals("false", deliverUpgradeData.model.display)) {
                            DeliverUpgradeModel.saveExpiredTime(deliverUpgradeData.model.expiredTime);
                            return;
                        } else if (deliverUpgradeData.model.status) {
                            return;
                        }

                        if (lstAlertDialog != null && lstAlertDialog.isShowing()) {
                            return;
                        }

                        DeliverUpgradeTrack.setPageAndSpm(addressCodeChangedEvent.title, addressCodeChangedEvent.name);
                        DeliverUpgradeTrack.expose(addressCodeChangedEvent.title);
                        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        // Back presses and taps outside do not dismiss this dialog.
                        builder.setCancelable(false);
                        builder.setDismissOnOutside(false);
                        builder.setTitle(deliverUpgradeData.model.title);
                        // Fresh tracking id for this dialog, read later by every button click and
                        // close click.
                        pageId = Tracker.getInstance().nextId();
                        // The close button shows only when allowclose is exactly "true"; null or
                        // any other value hides it.
                        if(!TextUtils.equals("true", deliverUpgradeData.model.allowclose)){
                            builder.setShowCloseButton(false);
                        }
                        View contentLayout = generateContent(deliverUpgradeData);
                        // Buttons and the close listener go onto the builder before create(),
                        // since the dialog is built from the builder.
                        builderDialogButton(deliverUpgradeData, builder);
                        setCloseButtonListener(deliverUpgradeData.model.code, builder);
                        builder.setCustomView(contentLayout);
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        lstAlertDialog = builder.create();
                        lstAlertDialog.show();
                    }
                });
            }
        });
        // Kept in the composite so that destroy() ends the event subscription.
        compositeSubscription.add(subscription);
    }
}
