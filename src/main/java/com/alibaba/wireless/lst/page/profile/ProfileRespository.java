/*
 * Loads the profile on request, through a process-wide singleton, and broadcasts the outcome.
 * register must run before fetchProfile, because it creates the subscription container; it also
 * listens for RequestProfileEvent, and each such event triggers a fetch. A fetch loads from the
 * network, falls back to the copy cached under the current user's id if that load fails, and posts
 * either the model or the error as a ProfileResult. saveCachedProfile writes that per-user cache
 * entry.
 */
package com.alibaba.wireless.lst.page.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lst.page.profile.data.GetProfileLoader;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import app.observable.NetObservables;
import app.profile.home.ProfileResult;
import app.rx.DefaultErrorSubscriber;
import app.account.UserManager;
import app.event.EventBus;
import app.event2.EventBus2;
import app.log.Logger2;
import app.service2.StorageService;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileRespository {

    public static volatile ProfileRespository instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ProfileRespository getInstance() {
        if (instance == null) {
            synchronized (ProfileRespository.class) {
                if (instance == null) {
                    instance = new ProfileRespository();
                }
            }
        }

        return instance;
    }

    public CompositeSubscription subscriptions;

    public void register() {
        subscriptions = new CompositeSubscription();
        // Subscribes on the default EventBus; the fetches this triggers go into the same container
        // and share its lifetime.
        subscriptions.add(EventBus.getDefault().subscribe(RequestProfileEvent.class, new DefaultErrorSubscriber<RequestProfileEvent>() {
            @Override
            public void onNext(RequestProfileEvent requestProfileEvent) {
                triggerFetch(ProfileRespository.this);
            }
        }));
    }

    public static void triggerFetch(final ProfileRespository respo) {
        respo.fetchProfile();
    }

    public final void fetchProfile() {
        // readCachedProfile() is built at once but subscribed only if loadProfile errors. A cache
        // that is empty completes without an item, so nothing is posted in that case.
        subscriptions.add(loadProfile()
                .onErrorResumeNext(readCachedProfile())
                .subscribe(new DefaultErrorSubscriber<ProfileModel>() {
                    @Override
                    public void onNext(ProfileModel detailedResult) {
                        // Replayed to a page that subscribes later, as the one that the launch's answer comes before.
                        EventBus2.getDefault().post2(ProfileResult.class, new ProfileResult(detailedResult));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the network load fails and the cache read then fails too.
                        EventBus2.getDefault().post2(ProfileResult.class, new ProfileResult(e));
                    }
                }));
    }

    @Pojo
    public static class RequestProfileEvent {
    }

    public static Observable<ProfileModel> loadProfile() {
        // Network work runs on the io scheduler, and results arrive on the main thread for the
        // subscriber.
        return GetProfileLoader.getProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits at most one model, then completes. Nothing is emitted when no user id is known, the
     * entry is missing or empty, or parsing yields null. Any exception, such as a non-String
     * stored value failing the cast or malformed JSON, goes to onError and is logged.
     */
    public static Observable<ProfileModel> readCachedProfile() {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<ProfileModel>() {
            @Override
            public void call(Subscriber<? super ProfileModel> subscriber) {
                try {
                    StorageService storageService = ServiceManager.getOrCreate(StorageService.class);
                    UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                    String keyId = null;
                    //使用userId取还是使用memberId取？
                    if (userManager.getUserInfo() != null) {
                        keyId = userManager.getUserInfo().userId;
                    }
                    if (!TextUtils.isEmpty(keyId)) {
                        // Same per-user preferences and key that saveCachedProfile writes, so a
                        // profile saved under one user id is never read for another.
                        String data = (String) storageService.getNamedPreferences(keyId).get("profile_info_new");
                        if (!TextUtils.isEmpty(data)) {
                            ProfileModel profileModel = JSON.parseObject(data, ProfileModel.class);
                            if (profileModel != null) {
                                subscriber.onNext(profileModel);
                            }
                        }
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    Logger2.warn("ProfileRespository", "failed to read cache data", e);
                }
            }
        });
    }

    /**
     * Serialises the profile as JSON into the current user's named preferences; without a user id
     * nothing is written. The returned Subscription lets the caller cancel the write.
     */
    public static Subscription saveCachedProfile(final ProfileModel profile) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                StorageService storageService = ServiceManager.getOrCreate(StorageService.class);
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                String keyId = null;
                //使用userId取还是使用memberId取？
                if (userManager.getUserInfo() != null) {
                    keyId = userManager.getUserInfo().userId;
                }
                if (!TextUtils.isEmpty(keyId)) {
                    String data = JSON.toJSONString(profile);
                    storageService.getNamedPreferences(keyId).put("profile_info_new", data);
                }

                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber());
    }

}
