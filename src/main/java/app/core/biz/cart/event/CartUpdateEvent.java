package app.core.biz.cart.event;

/**
 * Told on the global publish subject when the cart changes; the compare page refreshes its cart
 * badge from the stored count on each one.
 */
public class CartUpdateEvent {
}
