package app.cart.offersync;

/**
 * Posted by OfferCountCache when the number of kinds in the cart changes.
 */
public class CartKindChangedEvent {
    public final String kinds;

    public CartKindChangedEvent(String kinds) {
        this.kinds = kinds;
    }
}
