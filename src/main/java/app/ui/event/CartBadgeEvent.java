package app.ui.event;

/**
 * Tells the app's cart badges that the cart counts changed; they read the new counts themselves.
 */
public class CartBadgeEvent {
}
