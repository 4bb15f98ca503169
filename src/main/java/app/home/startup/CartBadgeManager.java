/*
 * Keeps the cart badge state. subscribe listens on the "cargo_badge" bus for Map updates, copies
 * amount, count and kinds into the public fields and calls publishBadge, which notifies the
 * BadgePresenter, saves the values to UserPrefs and emits a global CartBadgeEvent. A second
 * listener turns each CartKindChangedEvent into a Map on that same bus, so both sources go through
 * one path. release drops the presenter and ends both subscriptions; a CompositeSubscription stays
 * unsubscribed, so calling subscribe again on the same instance would not listen.
 */
package app.home.startup;

import android.text.TextUtils;

import app.cart.offersync.CartKindChangedEvent;
import app.cart.offersync.CartOfferSyncManager;
import app.event2.EventBus2;
import app.home.BadgePresenter;
import app.account.UserManager;
import app.account.UserPrefs;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.ui.event.CartBadgeEvent;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class CartBadgeManager {
    public BadgePresenter listener;
    /**
     * kinds, count and amount hold the last values received and are shared by both bus listeners.
     */
    public int kinds = 0;
    public int count = 0;
    public String amount;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public CartBadgeManager(BadgePresenter listener) {
        this.listener = listener;
    }

    public void subscribe() {
        subscriptions.add(EventBus2.getInstance("cargo_badge").subscribe3(Map.class, new DefaultErrorSubscriber<Map>() {
            @Override
            public void onNext(Map map) {
                super.onNext(map);
                Object o = map.get("isCargoCountry");
                // A map with isCargoCountry set to "true" is ignored entirely, and nothing is
                // published.
                if (o != null && TextUtils.equals(o.toString(), "true")) {
                    return;
                }

                try {
                    o = map.get("amount");
                    if (o != null) {
                        amount = o.toString();
                    } else {
                        // Missing keys are handled differently: amount becomes "0" and kinds
                        // becomes 0, while count keeps its previous value. For example, {"kinds":
                        // 2} arriving after count was 5 publishes kinds 2, count 5 and amount "0".
                        amount = "0";
                    }
                    o = map.get("count");
                    if (o != null) {
                        count = Integer.parseInt(o.toString());
                    }
                    o = map.get("kinds");
                    if (o != null) {
                        kinds = Integer.parseInt(o.toString());
                    } else {
                        kinds = 0;
                    }
                    publishBadge();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }));

        subscriptions.add(EventBus2.getDefault().subscribe3(CartKindChangedEvent.class, new DefaultErrorSubscriber<CartKindChangedEvent>() {
            @Override
            public void onNext(CartKindChangedEvent event) {
                Map<String, Object> data = new HashMap<>();
                // Kinds and the current amount are forwarded, and count stays as it was on the
                // next publish.
                data.put("kinds", event != null ? event.kinds : null);
                // A null event puts a null kinds, which the Map listener turns into 0. The current
                // amount is sent back so that listener does not reset it to "0".
                data.put("amount", amount);
                EventBus2.getInstance("cargo_badge").post2(Map.class, data);

            }
        }));

        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // The cart count refresh is requested only for a logged-in user.
        if (userManager != null && userManager.isLogin()) {
            CartOfferSyncManager.getInstance().refreshCartCount();
        }
    }

    public void release() {
        this.listener = null;
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public final void publishBadge() {
        // Prefs and the global event are still updated after release has cleared the presenter.
        if (listener != null) {
            listener.dispatchCargoBadge(kinds);
        }
        UserPrefs.saveInt("badge_shopCartKinds", kinds);
        UserPrefs.saveInt("badge_shopCartCount", count);
        UserPrefs.saveString("badge_shopCartAmount", amount);
        EventBus2.globalPublishSubject(CartBadgeEvent.class).onNext(new CartBadgeEvent());
    }
}
