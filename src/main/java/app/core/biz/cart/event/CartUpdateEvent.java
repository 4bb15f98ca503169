package app.core.biz.cart.event;

/**
 * A change of the cart, on the global publish subject: the compare page refreshes its cart badge
 * from the stored count on each one. Nothing posts it.
 */
public class CartUpdateEvent {
}
