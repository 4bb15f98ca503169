package app.cart.offersync;

/**
 * Posted by OfferCountCache when offer counts were refreshed; source names the page activity that
 * caused the change.
 */
public class CartActivityEvent {
    public final String source;

    public CartActivityEvent(String source) {
        this.source = source;
    }
}
