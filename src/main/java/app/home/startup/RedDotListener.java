/*
 * Mirrors red-dot events from MyTabBadge's menu bus onto the BadgePresenter and saves the count in
 * UserPrefs as badge_mineCount. subscribe attaches the listener; release clears the presenter and
 * ends the subscription, after which the composite cannot take new subscriptions.
 */
package app.home.startup;

import com.alibaba.wireless.lst.page.profile.data.RedDotEvent;

import app.account.UserPrefs;
import app.home.BadgePresenter;
import app.profile.home.MyTabBadge;
import app.rx.DefaultErrorSubscriber;
import rx.subscriptions.CompositeSubscription;

public class RedDotListener {
    public BadgePresenter listener;
    public CompositeSubscription subscriptions;

    public RedDotListener(BadgePresenter listener) {
        this.listener = listener;
        subscriptions = new CompositeSubscription();
    }

    public void subscribe() {
        subscriptions.add(
                MyTabBadge.getInstance().menuBus()
                        .subscribe3(RedDotEvent.class, new DefaultErrorSubscriber<RedDotEvent>() {
                            @Override
                            public void onNext(RedDotEvent event) {
                                super.onNext(event);
                                updateRedDot(event);
                            }
                        }));
    }

    public final void updateRedDot(RedDotEvent event) {
        if (listener != null) {
            // The count is saved whether or not a presenter is attached.
            listener.dispatchMsgBadge(event.mNum, event.mHasRedDot);
        }
        UserPrefs.saveInt("badge_mineCount", event.mNum);
    }

    public void release() {
        this.listener = null;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
