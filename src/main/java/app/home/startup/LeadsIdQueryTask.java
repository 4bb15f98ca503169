/*
 * Fetches the account's leadsId and adminUserId through LstAccountAction and copies them into the
 * stored UserInfo. It reports either the values or the failure as custom hits on lst_page_main,
 * and passes the leadsId to BeaconBroadcastManager. start subscribes, with network work on the io
 * scheduler and results on the main thread; stop cancels the pending query.
 */
package app.home.startup;

import android.util.Log;

import com.alibaba.wireless.lstretailer.task.lstaccount.LstAccountModel;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.beacon.BeaconBroadcastManager;
import app.home.startup.query.LstAccountAction;
import app.service2.Services;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.tracking2.PageTracker;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LeadsIdQueryTask {
    public Subscription subscription;

    public void start() {
        // Calling start again replaces this reference without cancelling the earlier query, so
        // stop only cancels the latest one.
        subscription = queryObservable()
                .subscribe(new Subscriber<LstAccountModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged and tracked, and UserInfo is left untouched.
                        Logger2.warn("LstAccountInfoQueryTask", "failed to query leadsId", e);
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_main");
                        hitBuilder.setControlName("LeadsIdQueryTask_OnError");
                        hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                        hitBuilder.send2();
                    }

                    @Override
                    public void onNext(LstAccountModel result) {
                        // A reply with no model, or no current UserInfo, is dropped without any
                        // tracking hit.
                        if (result != null && result.model != null) {
                            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                            if (userManager != null && userManager.getUserInfo() != null) {
                                UserInfo userInfo = userManager.getUserInfo();
                                userInfo.leadsId = result.model.leadsId;
                                userInfo.adminUserId = result.model.adminUserId;
                                // The existing UserInfo object is edited and stored back, so its
                                // other fields keep their values.
                                userManager.setUserInfo(userInfo);

                                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_main");
                                hitBuilder.setControlName("LeadsIdQueryTask_onNext");
                                hitBuilder.putProperty("leadsId", result.model.leadsId);
                                hitBuilder.putProperty("adminUserId", result.model.adminUserId);
                                hitBuilder.send2();
                                // The leadsId is read from the updated userInfo, so it matches
                                // what was just stored.
                                BeaconBroadcastManager.decodeMajorMinor(userInfo.leadsId);
                            }
                        }
                    }

                });
    }

    public void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The schedulers are applied here, so every subscriber gets network work on io and callbacks
     * on the main thread.
     */
    public final Observable<LstAccountModel> queryObservable() {
        return Services.getNetService().getService(LstAccountAction.class).query()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
