package app.core.biz.api.events;

/**
 * Posted when the cart has become empty, so that the cart page shows its empty state.
 */
public class EmptyCartEvent {
}
