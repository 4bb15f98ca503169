package d.c.f.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livelottery.repository.Repository;

import app.feedback.DialogUtils2;
import app.tracking2.PageTracker;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Draws the live room's lottery when its countdown ends (the draw entry of LiveLotteryFragment):
 * asks the lottery for the activity's prize and tells the user what came out.
 */
public class DrawPicker {

    public CompositeSubscription subscriptions = new CompositeSubscription();
    public Repository repository = new Repository();

    public void startDraw(final Activity activity, final String drawId, final String liveId) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        final Dialog progressDialog = DialogUtils2.showLoading(activity);
        subscriptions.add(repository.drawActivity(drawId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Repository.ActivityDrawingResult>() {
                    @Override
                    public void call(Repository.ActivityDrawingResult result) {
                        progressDialog.dismiss();
                        String text = result.reasonText;
                        if (result.win && !TextUtils.isEmpty(result.resourceName)) {
                            text = result.resourceName;
                        }
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(activity, result.win ? R.string.live_coupon_picker_success
                                    : R.string.live_coupon_picker_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                        }

                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                        builder.setControlName("drawResult");
                        builder.putProperty("activityId", drawId);
                        builder.putProperty("liveId", liveId);
                        builder.putProperty("win", String.valueOf(result.win));
                        builder.send2();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        if (throwable instanceof Repository.LotteryNetException) {
                            boolean isApiError = ((Repository.LotteryNetException) throwable).isApiError;
                            Toast.makeText(activity, isApiError ? R.string.live_coupon_picker_api_error_toast
                                    : R.string.live_coupon_picker_net_error_toast, Toast.LENGTH_SHORT).show();
                        }
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LSTZhiBoJian");
                        builder.setControlName("warn_drawActivityFail");
                        builder.putProperty("activityId", drawId);
                        builder.putProperty("liveId", liveId);
                        builder.putProperty("msg", throwable.getMessage());
                        builder.send2();
                    }
                }));
    }
}
