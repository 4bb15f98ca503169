package app.cart.offersync;

import app.event2.EventBus2;

/**
 * One event bus per offer id: count changes for an offer are posted on its bus and its cart
 * widgets subscribe there.
 */
public class OfferEventBus {

    public static EventBus2 getBus(String offerId) {
        return EventBus2.getInstance("offer:" + offerId);
    }

    public static EventBus2 forOffer(String offerId) {
        return getBus(offerId);
    }
}
