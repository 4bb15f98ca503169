/*
 * Keeps per-menu remind counts for the profile page in a process-wide singleton and republishes
 * the HBHQ count as a MyInfoEvent. subscribeEvents wires three bus listeners. Profile results
 * refill the counts and cache the profile, menu status events set a single entry, and an IntValue
 * event clears the map. As a KeyValueStore, the class answers count lookups and clears a key both
 * locally and on the server. The counts only stay current after subscribeEvents has run.
 */
package app.home;

import android.text.TextUtils;

import com.alibaba.wireless.lst.page.profile.ProfileRespository;
import com.alibaba.wireless.lst.page.profile.data.ClearMenuStatusRequest;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;
import com.alibaba.wireless.service.net.NetRequest;

import app.event2.EventBus2;
import app.navigation.actionbar.KeyValueStore;
import app.observable.NetObservables;
import app.profile.home.MenuStatusEvent;
import app.profile.home.ProfileResult;
import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.dynamic.model.MyInfoEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProfileMenuBadgeManager implements KeyValueStore {

    public static ProfileMenuBadgeManager sInstance;
    /**
     * Null until subscribeEvents runs; this group also holds the profile cache saves.
     */
    public CompositeSubscription subscriptions = null;

    /**
     * Keyed by menu type; values come either from parsed remind flags or from menu status events.
     */
    public Map<String, Integer> remindCounts = new HashMap<>();

    public static ProfileMenuBadgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileMenuBadgeManager();
        }

        return sInstance;
    }

    public void subscribeEvents() {
        // The null check means repeated calls register the listeners only once.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();

            /**
             * update the status of profile home menu
             */
            Subscription subscription = EventBus2.getDefault().subscribe3(ProfileResult.class,
                    new DefaultErrorSubscriber<ProfileResult>() {
                        @Override
                        public void onNext(ProfileResult res) {
                            super.onNext(res);

                            if (res != null) {
                                // Counts are refreshed before the push so the event carries the
                                // new HBHQ value, and only then is the profile cached.
                                updateRemindCounts(res.profile);
                                pushUnreadCount();
                                cacheModel(res.profile);
                            }
                        }
                    });
            subscriptions.add(subscription);

            /**
             * update the status of profile home notify
             */
            subscription = EventBus2.getDefault().subscribe3(MenuStatusEvent.class,
                    new DefaultErrorSubscriber<MenuStatusEvent>() {
                        @Override
                        public void onNext(MenuStatusEvent res) {
                            super.onNext(res);

                            // Stores the status for any menu type but pushes only for HBHQ, the
                            // single value that pushUnreadCount reports.
                            remindCounts.put(res.menuType, res.status);
                            if("HBHQ".equalsIgnoreCase(res.menuType)){
                                pushUnreadCount();
                            }
                        }
                    });
            subscriptions.add(subscription);

            /**
             * clear all statuses when the int value event carries 4
             */
            subscription = EventBus2.getDefault().subscribe3(IntValue.class,
                    new DefaultErrorSubscriber<IntValue>() {
                        @Override
                        public void onNext(IntValue res) {
                            super.onNext(res);

                            if (res.value == 4) {
                                remindCounts.clear();
                                pushUnreadCount();
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    @Override
    public int getIntValue(String key) {

        // Returns 0 for an empty key or for a type with no entry.
        int value = 0;
        if (!TextUtils.isEmpty(key) && remindCounts.containsKey(key)) {
            value = remindCounts.get(key);
        }
        return value;
    }

    @Override
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(key) && remindCounts.containsKey(key)) {
            // Posts a MenuStatusEvent built from 0 and the key, which the listener above records
            // in the map, then asks the server to clear the menu status.
            EventBus2.getDefault().post(MenuStatusEvent.class, new MenuStatusEvent(0, key));

            // The request runs inside an observable with the default network timeout. Completion
            // carries no value, and both results and errors are ignored.
            NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    ClearMenuStatusRequest request = new ClearMenuStatusRequest();
                    request.menuCode = key;
                    NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                    netService.execute(new NetRequest(request, null));
                    subscriber.onCompleted();
                }
            }).subscribe(new DefaultErrorSubscriber<Object>() {
                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }


    /**
     * Walks every group's menus; a menu is recorded only if it has a type and a remind flag.
     * Example: bizStatus "3" stores 3, while "x" or null stores 0 because parseInt throws
     * NumberFormatException. Menus that fail the checks keep any earlier entry.
     */
    public final void updateRemindCounts(ProfileModel model) {
        if (null != model && null != model.floors) {
            for (MenuGroup group : model.floors) {
                if (null != group.content) {
                    for (Menu menu : group.content) {
                        if (!TextUtils.isEmpty(menu.type) && menu.remindFlag != null) {
                            int value = 0;
                            try {
                                value = Integer.parseInt(menu.remindFlag.bizStatus);
                            } catch (NumberFormatException e) {
                                // a non-numeric status counts as 0
                            }
                            remindCounts.put(menu.type, value);
                        }
                    }
                }
            }
        }
    }

    public final void cacheModel(ProfileModel profile) {
        // Only profiles not yet marked local are saved. The flag is set before saving so the saved
        // copy carries it. The save's subscription joins the group that subscribeEvents created.
        if (profile != null && profile.mFromLocal == false) {
            profile.mFromLocal = true;
            subscriptions.add(ProfileRespository.saveCachedProfile(profile));
        }
    }

    public final void pushUnreadCount() {
        // Sends the count as a string, e.g. {HBHQ: "2"}, or "0" when there is no entry.
        Map values = new HashMap();
        values.put("HBHQ", String.valueOf(getIntValue("HBHQ")));
        EventBus2.getDefault().post2(MyInfoEvent.class, new MyInfoEvent(
                "userUnreadCount", values));
    }
}
