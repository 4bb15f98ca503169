/*
 * Ties Rx subscriptions to an activity's life. addSubscription groups them in a
 * CompositeSubscription keyed by the activity's hashCode, and onActivityDestroyed unsubscribes
 * that group and removes it. The singleton registers itself for lifecycle callbacks on AppHolder's
 * application when first built, so getInstance must run before the tracked activities are
 * destroyed. The other lifecycle callbacks do nothing.
 */
package app.rx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import app.holder.AppHolder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity subscription manager ( to uninstall useless subscription  )
 */
public class ActivitySubscriptionManager implements Application.ActivityLifecycleCallbacks {
    private static ActivitySubscriptionManager instance;
    /**
     * Keys are activity hashCode values; an entry stays until that activity's destroy callback
     * removes it.
     */
    private SparseArray<CompositeSubscription> subscriptionsByActivity = new SparseArray();

    private ActivitySubscriptionManager() {
        Application app = AppHolder.getApplication();
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Built on first call with no locking; construction also registers the lifecycle callbacks.
     */
    public static ActivitySubscriptionManager getInstance() {
        if (instance == null) {
            instance = new ActivitySubscriptionManager();
        }
        return instance;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int activityKey = activity.hashCode();
        // Looks up by the same hashCode as activityKey; a missing or already-unsubscribed group is
        // just skipped.
        CompositeSubscription subscription = subscriptionsByActivity.get(activity.hashCode());
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Removing is harmless when no group was stored for this key.
        subscriptionsByActivity.remove(activityKey);
    }

    public void addSubscription(Activity activity, Subscription subscription) {
        // A null activity or subscription is silently ignored.
        if (activity != null && subscription != null) {
            CompositeSubscription activitySubscription = subscriptionsByActivity.get(activity.hashCode());
            // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so
            // a spent group is replaced by a fresh one.
            if (activitySubscription == null || activitySubscription.isUnsubscribed()) {
                activitySubscription = new CompositeSubscription();
                subscriptionsByActivity.put(activity.hashCode(), activitySubscription);
            }
            activitySubscription.add(subscription);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


}
