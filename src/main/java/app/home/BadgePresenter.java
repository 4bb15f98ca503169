/*
 * Holds a badge listener and a lazily created subscription group, and forwards badge counts to
 * that listener until release.
 */
package app.home;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public  class BadgePresenter{
    public BadgeCountListener listener;
    public CompositeSubscription subscriptions;

    public BadgePresenter(BadgeCountListener listener){
        this.listener = listener;
    }
    /**
     * Creates the group on first use, so it is non-null after this call, even after an earlier
     * release.
     */
    public  Subscription getSubscriptions(){
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    /**
     * Unsubscribes everything and drops the listener; the dispatch methods are only valid before
     * this call.
     */
    public void release(){
        if(this.subscriptions!=null)this.subscriptions.unsubscribe();
        this.subscriptions = null;
        this.listener = null;
    }

    public  void  dispatchCargoBadge(int count){
        listener.onCargoBadgeCount(count);
    }
    public void dispatchMsgBadge(int count, boolean visiable){
        listener.onMsgBadgeCount(count, visiable);
    }

}
