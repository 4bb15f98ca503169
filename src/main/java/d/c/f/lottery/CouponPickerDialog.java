/*
 * Drives a picker for coupons and red envelopes: prefetchRights schedules a delayed background
 * load of an activity's rights into rightsCache, showCouponPicker shows cached rights or loads
 * them behind a loading dialog, and renderPicker shows up to three of them in a popup where
 * tapping a ready item applies it through the repository and updates that item. Every request
 * shares one CompositeSubscription; release unsubscribes it and nulls it, and each later entry
 * point recreates it and sends a tracking hit. Loads run on the io scheduler and results are
 * handled on the main thread.
 */
package d.c.f.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.Repository;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Right;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.tracking2.PageTracker;
import app.feedback.DialogUtils2;
import app.ui.dialog.PopupHelper;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CouponPickerDialog {

    /**
     * Owns every pending fetch and apply subscription; null only after release, so each user
     * checks and recreates it before adding.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public Repository repository = new Repository();
    /**
     * At most one pending prefetch: a new prefetch or release cancels the previous timer.
     */
    public CountDownTimer prefetchTimer;
    /**
     * Rights per activity id; written by the prefetch result, and by showCouponPicker only once
     * prefetched is true.
     */
    public HashMap<String, ArrayList<Right>> rightsCache = new HashMap<>();
    /**
     * Set by the first prefetchRights call and not reset anywhere, including release, so from then
     * on show results are cached too.
     */
    public boolean prefetched = false;
    /**
     * Used only as a property on tracking hits.
     */
    public String liveId;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * secondsToPrefetch must be positive, since Random.nextInt throws IllegalArgumentException for
     * a bound of zero or less.
     */
    public void prefetchRights(final String activityId, int secondsToPrefetch) {
        prefetched = true;
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();

            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
            builder.setControlName("mSubscriptions");
            builder.putProperty("key", "new");
            builder.putProperty("pos", "prefetch");
            builder.send2();
        }

        // A non-empty cached list makes the prefetch a no-op; an empty or absent list schedules a
        // new load.
        ArrayList<Right> rights = rightsCache.get(activityId);
        if (null != rights && !rights.isEmpty()) {
            return;
        }

        // The delay is a random whole number of seconds below the bound: a bound of 5 gives 0,
        // 1000, 2000, 3000 or 4000 ms, and a draw of 0 finishes the timer almost at once.
        final long timeToPrefetch = ((new Random().nextInt(secondsToPrefetch))) * 1000;

        if (null != prefetchTimer) {
            prefetchTimer.cancel();
        }
        // Interval equals total duration, so onTick does nothing useful and only onFinish starts
        // the load.
        prefetchTimer = new CountDownTimer(timeToPrefetch, timeToPrefetch) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                // Release and a later prefetch cancel this timer, so subscriptions is set here.
                subscriptions.add(repository.getRights(activityId).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<ArrayList<Right>>() {
                            @Override
                            public void call(ArrayList<Right> rights) {
                                // A null result leaves the cache unchanged, so a later prefetch or
                                // show loads again.
                                if (null != rights) {
                                    rightsCache.put(activityId, rights);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed prefetch shows nothing to the user; it is only tracked,
                                // with the random delay that was used.
                                PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                                builder.setControlName("warn_rightsFindRightListFail");
                                builder.putProperty("activityId", activityId);
                                builder.putProperty("liveId", liveId);
                                builder.putProperty("mode", "prefetch");
                                builder.putProperty("msg", throwable.getMessage());
                                builder.putProperty("time", String.valueOf(timeToPrefetch));
                                builder.send2();

                            }
                        }));
            }

        };
        prefetchTimer.start();
    }

    /**
     * A cached list, even an empty one, is rendered immediately; only a missing entry triggers a
     * network load behind a loading dialog.
     */
    public void showCouponPicker(final Activity activity, final String activityId) {

        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
            builder.setControlName("mSubscriptions");
            builder.putProperty("key","new");
            builder.putProperty("pos", "show");
            builder.send2();
        }

        ArrayList<Right> rights = rightsCache.get(activityId);
        if (null != rights) {
            renderPicker(activity, rights);
        } else {

            // Dismissed on both the success and error paths before anything else happens.
            final Dialog progressDialog = DialogUtils2.showLoading(activity);
            subscriptions.add(repository.getRights(activityId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Action1<ArrayList<Right>>() {
                                @Override
                                public void call(ArrayList<Right> rights) {

                                    progressDialog.dismiss();

                                    // A null result only dismisses the loading dialog; no picker
                                    // is shown and nothing is cached.
                                    if (null != rights) {
                                        if (prefetched) rightsCache.put(activityId, rights);
                                        renderPicker(activity, rights);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    progressDialog.dismiss();
                                    // Only a LotteryNetException shows a toast, choosing the API
                                    // or network message by isApiError; every error, of any type,
                                    // is tracked.
                                    if (throwable instanceof Repository.LotteryNetException) {
                                        boolean isApiError = ((Repository.LotteryNetException) throwable).isApiError;
                                        if (isApiError) {
                                            Toast.makeText(activity, R.string.live_coupon_picker_api_error_toast, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, R.string.live_coupon_picker_net_error_toast, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                                    builder.setControlName("warn_rightsFindRightListFail");
                                    builder.putProperty("activityId", activityId);
                                    builder.putProperty("liveId", liveId);
                                    builder.putProperty("msg", throwable.getMessage());
                                    builder.send2();
                                }
                            }));

        }
    }

    /**
     * Cancels all in-flight loads and applies and any pending prefetch; rightsCache, prefetched
     * and listener are kept, so a later show still uses cached rights.
     */
    public void release() {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
        builder.setControlName("mSubscriptions");
        builder.putProperty("key","release");
        builder.send2();

        if (null != subscriptions) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        if (null != prefetchTimer) {
            prefetchTimer.cancel();
            prefetchTimer = null;
        }
    }

    /**
     * Notified on each tap of a ready item, before the apply request starts, whatever its outcome.
     */
    public RightsListener listener;

    /**
     * Builds the popup over the activity's decor view, centred, full size, with a translucent
     * black backdrop (alpha 150 of 255).
     */
    public final void renderPicker(final Activity activity, final ArrayList<Right> rights) {
        final View inflate = LayoutInflater.from(activity)
                .inflate(R.layout.layout_coupon_picker, null, false);
        final PopupWindow popupWindow = PopupHelper.create(inflate).buildPopup();
        final View rootView = activity.getWindow().getDecorView();
        ViewGroup container = (ViewGroup) inflate.findViewById(R.id.layout_container);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        inflate.findViewById(R.id.iv_close).setAlpha(0.5f);
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also releases, which unsubscribes any apply still running, so its result
                // handler never runs.
                release();
                popupWindow.dismiss();
            }
        });

        // A null or empty list shows the empty text, hides the description and adds no items.
        if (null == rights || rights.isEmpty()) {
            inflate.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            inflate.findViewById(R.id.tv_desc).setVisibility(View.INVISIBLE);
            return;
        } else {
            inflate.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
        }

        // Only the first three entries are considered; an unsupported type is skipped but still
        // uses a slot, so [other, coupon, coupon, coupon] shows two coupons.
        int limit = 3;
        int count = Math.min(limit, rights.size());

        for (int i = 0; i < count; i++) {

            final Right right = rights.get(i);
            final View view = LayoutInflater.from(activity).inflate(R.layout.layout_coupon_picker_item, container, false);

            int backgroundRes = 0;
            TextView subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
            TextView subTitle2 = (TextView) view.findViewById(R.id.tv_sub_title2);
            // Coupons show their start fee as the subtitle; both red-envelope types hide both
            // subtitles; any other type is skipped with continue.
            switch (right.type) {
                case COUPON:
                    backgroundRes = R.drawable.coupon_picker_ppq_ljlq;
                    subTitle.setText("满" + right.startFee + "元使用");
                    break;
                case PLATFORM_RED_ENVELOPE:
                case SUPPLIER_RED_ENVELOPE:
                    backgroundRes = R.drawable.coupon_picker_hb_ljlq;
                    subTitle.setVisibility(View.GONE);
                    subTitle2.setVisibility(View.GONE);
                    break;
                default:
                    continue;
            }

            // READY keeps the type's default background and hides the badge, APPLIED switches to
            // the applied background with the badge shown, and every other status gets the third
            // background without the badge.
            switch (right.status) {
                case READY:
                    view.findViewById(R.id.iv_ylq).setVisibility(View.GONE);
                    break;
                case APPLIED:
                    backgroundRes = right.type == Right.Type.COUPON ? R.drawable.coupon_picker_ppq_ylq : R.drawable.coupon_picker_hb_ylq;
                    view.findViewById(R.id.iv_ylq).setVisibility(View.VISIBLE);
                    break;
                default:
                    backgroundRes = right.type == Right.Type.COUPON ? R.drawable.coupon_picker_ppq_yqw : R.drawable.coupon_picker_hb_yqw;
                    view.findViewById(R.id.iv_ylq).setVisibility(View.GONE);
                    break;
            }

            ((TextView) view.findViewById(R.id.tv_name)).setText(right.name); // 优惠内容
            TextView tv_price = (TextView) view.findViewById(R.id.tv_amount);
            tv_price.setText(right.amount); // 优惠金额

            String amount = right.amount;

            // Text size follows amount length: "50" gets 30sp, "100" gets 20sp, "1000" gets 17sp;
            // a null amount keeps the layout's size.
            if (amount != null) {
                if (amount.length() < 3) {
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else if (right.amount.length() == 3) {
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (right.amount.length() > 3) {
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
            }

            // An item is added to the container only when a background was chosen.
            if (backgroundRes > 0) {
                view.findViewById(R.id.layout_bk).setBackgroundResource(backgroundRes); // 背景
                container.addView(view);
            }

            // Only items ready at render time get a click handler; applied or failed items stay
            // inert.
            if (right.status == Right.Status.READY) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Blocks repeat taps while the apply runs; only an ERROR result or an
                        // exception makes the item clickable again.
                        v.setClickable(false);

                        // Sends a click hit whose control name depends on the type, coupon or red
                        // envelope.
                        if (right.type == Right.Type.COUPON) {
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTZhiBoJian");
                            builder.setControlName("PopCouponClick");
                            builder.setSpm("a26eq.12395271.PopCouponClick.1");
                            builder.putProperty("liveId", liveId);
                            builder.putProperty("activityId", right.activityId);
                            builder.putProperty("rightId", right.outUniqueId);
                            builder.send2();
                        } else if (right.type == Right.Type.PLATFORM_RED_ENVELOPE || right.type == Right.Type.SUPPLIER_RED_ENVELOPE) {
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LSTZhiBoJian");
                            builder.setControlName("PopRedpacketClick");
                            builder.setSpm("a26eq.12395271.PopRedpacketClick.1");
                            builder.putProperty("liveId", liveId);
                            builder.putProperty("activityId", right.activityId);
                            builder.putProperty("rightId", right.outUniqueId);
                            builder.send2();
                        }

                        if (null != listener) listener.onRightSelected(right);
                        final Dialog progressDialog = DialogUtils2.showLoading(v.getContext());
                        // The subscription set may have been released while the popup stayed open;
                        // it is recreated and a tracking hit records that case.
                        if (null == subscriptions) {
                            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                            builder.setControlName("mSubscriptions");
                            builder.putProperty("key","mSubscriptions=null");
                            builder.send2();
                            subscriptions = new CompositeSubscription();
                        }
                        subscriptions.add(repository.applyRight(right).subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Action1<Repository.ApplyRightResult>() {
                                    @Override
                                    public void call(Repository.ApplyRightResult success) {

                                        progressDialog.dismiss();
                                        v.setClickable(false);

                                        // OK marks the right APPLIED in place, so the shared Right
                                        // object, possibly cached, now reads as applied; the item
                                        // switches to the applied look and stays unclickable.
                                        if (success == Repository.ApplyRightResult.OK) {
                                            right.status = Right.Status.APPLIED;
                                            Toast.makeText(activity, R.string.live_coupon_picker_success, Toast.LENGTH_SHORT).show();

                                            if (right.type == Right.Type.COUPON) {
                                                view.findViewById(R.id.layout_bk).setBackgroundResource(R.drawable.coupon_picker_ppq_ylq); // 背景
                                            } else {
                                                view.findViewById(R.id.layout_bk).setBackgroundResource(R.drawable.coupon_picker_hb_ylq); // 背景
                                            }
                                            view.findViewById(R.id.iv_ylq).setVisibility(View.VISIBLE);
                                            inflate.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
                                        } else if (success == Repository.ApplyRightResult.ERROR) {
                                            v.setClickable(true);
                                            Toast.makeText(activity, R.string.live_coupon_picker_api_error_toast, Toast.LENGTH_SHORT).show();
                                        } else {
                                            right.status = Right.Status.APPLY_FAIL;
                                            Toast.makeText(activity, R.string.live_coupon_picker_fail, Toast.LENGTH_SHORT).show();
                                            if (right.type == Right.Type.COUPON) {
                                                view.findViewById(R.id.layout_bk).setBackgroundResource(R.drawable.coupon_picker_ppq_yqw); // 背景
                                            } else {
                                                view.findViewById(R.id.layout_bk).setBackgroundResource(R.drawable.coupon_picker_hb_yqw); // 背景
                                            }
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        progressDialog.dismiss();
                                        v.setClickable(true);
                                        // Same toast choice as the load path; the item is
                                        // re-enabled for every exception type.
                                        if (throwable instanceof Repository.LotteryNetException) {
                                            boolean isApiError = ((Repository.LotteryNetException) throwable).isApiError;
                                            if (isApiError) {
                                                Toast.makeText(activity, R.string.live_coupon_picker_api_error_toast, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, R.string.live_coupon_picker_net_error_toast, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                                        builder.setControlName("warn_rightsApplyRightFail");
                                        builder.putProperty("liveId", liveId);
                                        builder.putProperty("activityId", right.activityId);
                                        builder.putProperty("rightId", right.outUniqueId);
                                        builder.putProperty("errorMsg", throwable.getMessage());
                                        // Any type other than COUPON is reported as "redpacket".
                                        builder.putProperty("type", right.type == Right.Type.COUPON ? "coupon" : "redpacket");
                                        builder.send2();
                                    }
                                }));

                    }

                });
            }
        }

    }

    /**
     * Callback for a tapped ready right, set through the public listener field.
     */
    public interface RightsListener {
        void onRightSelected(Right rights);
    }

}
