/*
 * Lets a page put off a refresh until it can run one. The constructor subscribes to IntValue
 * events on the default event bus. Values 1 to 4 mark the page pending and refresh it at once only
 * if isRefreshable is true. Otherwise the page must call refreshIfNeeded later and unsubscribe
 * when it is done.
 */
package app.core;

import rx.Subscription;

import app.event2.EventBus2;
import app.log.Logger2;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;

public abstract class AutoRefreshPage {

    public abstract void doRefresh();
    public abstract boolean isRefreshable();
    public abstract String getPageName2();

    /**
     * Set by events or markNeedsRefresh and cleared only after doRefresh returns, so a doRefresh
     * that throws leaves the refresh pending.
     */
    public boolean refreshPending;

    public Subscription subscription;

    public AutoRefreshPage() {
        subscribeRefresh();
    }

    public void markNeedsRefresh() {
        setNeedsRefresh(this, true);
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setNeedsRefresh(AutoRefreshPage page, boolean needsRefresh) {
        page.refreshPending = needsRefresh;
        return needsRefresh;
    }

    public final void subscribeRefresh() {
        this.subscription = EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue event) {
                int value = event.value;
                if(value == 2
                        || value == 1
                        || value == 3
                        || value == 4) {
                    Logger2.trace("login", "receive command to refresh page " + getPageName2());
                    setNeedsRefresh(AutoRefreshPage.this, true);
                    if(isRefreshable()) {
                        refreshIfNeeded();
                    }
                }
            }
        });
    }


    public void refreshIfNeeded() {
        if(refreshPending) {
            doRefresh();
            Logger2.trace("login", "refreshing page " + getPageName2());
            refreshPending = false;
        }
    }

    /**
     * Nulls the field so a second call does nothing; subscribeRefresh can be called again to
     * resubscribe.
     */
    public void unsubscribe() {
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
