/*
 * Loads the user config (level, shop address, lstAuth) through UserConfigProvider and stores it in
 * UserManager as a new UserInfo. When both the stored and the server address are the default code,
 * it also starts an AddressSync. Each queryLevel call fetches the enroll URL. Only one load chain
 * is kept: while it is subscribed, later calls ask UserConfigObserverable to refresh instead.
 * Non-fatal errors are retried every 30 seconds with no limit; a fatal one ends the chain, and the
 * next queryLevel builds a new one.
 */
package app.home.startup;

import android.text.TextUtils;

import com.alibaba.lst.business.buyer.BuyerOneKeyEntry;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.lst.business.userconfig.UserConfigResponse;
import com.alibaba.wireless.user.UserInfo;

import java.util.concurrent.TimeUnit;

import app.account.UserManager;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.tracking2.PageTracker;
import app.userconfig.UserConfigProvider;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 查询用户的等级和地址.
 */
public class LevelQueryTask {
    /**
     * Created eagerly; getInstance always returns this same object.
     */
    public static LevelQueryTask instance = new LevelQueryTask();

    public static LevelQueryTask getInstance() {
        return instance;
    }

    public Subscription subscription;

    public void queryLevel() {
        BuyerOneKeyEntry.getInstance().fetchEnrollUrl();
        Logger2.trace("login", "level query task is running");
        // An active chain gets a refresh request instead of a second subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            UserConfigObserverable.getInstance().refresh();
        } else {
            subscription =
                    UserConfigProvider
                            .getInstance()
                            .getConfigSource()
                            .load()
                            .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                                @Override
                                public Observable<?> call(Observable<? extends Throwable> errorObservable) {
                                    return errorObservable
                                            .flatMap(new Func1<Throwable, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(Throwable error) {
                                                    // An error that isFatal is passed on as an error,
                                                    // which stops the retrying and reaches onError.
                                                    if (UserConfigObserverable.getInstance().isFatal(error)) {
                                                        return Observable.error(error);
                                                    }
                                                    // Any other error waits 30 seconds, after which
                                                    // retryWhen resubscribes to load(). A server that
                                                    // keeps failing is therefore tried once every 30
                                                    // seconds indefinitely.
                                                    return Observable.timer(30, TimeUnit.SECONDS);
                                                }
                                            });
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UserConfigResponse>() {
                                @Override
                                public void onNext(UserConfigResponse response) {
                                    String level = response.getLevel();
                                    // An empty or null level is stored as "S0".
                                    if (TextUtils.isEmpty(level)) {
                                        level = "S0";
                                    }
                                    UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                                    UserInfo info = userManager.getUserInfo();
                                    // This check reads the stored UserInfo before it is replaced
                                    // below. Example: if the stored code equals
                                    // DEFAULT_ADDRESS_CODE and shopAddress is null, AddressSync
                                    // starts and the new UserInfo gets no address code.
                                    if (info != null
                                            && UserInfo.DEFAULT_ADDRESS_CODE.equals(info.getAddressCodePath())) {
                                        if (TextUtils.equals(UserInfo.DEFAULT_ADDRESS_CODE, response.shopAddress)
                                                || response.shopAddress == null) {
                                                (new AddressSync()).syncAddress();
                                        }
                                    }
                                    // A fresh UserInfo is built rather than editing the stored
                                    // one. It sets only level, lstAuth and, when the server sent
                                    // one, the shop address.
                                    info = new UserInfo();
                                    info.level = level;
                                    if (response.shopAddress != null) {
                                        info.setAddressCodePath(response.shopAddress);
                                    }
                                    info.lstAuth = response.lstAuth;
                                    userManager.setUserInfo(info);

                                    // The tracking hit is sent for each config result delivered to
                                    // this subscriber.
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("lst_yoyo");
                                    hitBuilder.setControlName("lst_app_started");
                                    hitBuilder.send2();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only fatal errors reach this point, because all other errors
                                    // are retried.
                                    Logger2.warn("levelquery", "failed to query level", e);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
        }
    }

}
