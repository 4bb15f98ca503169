package app.cart.offersync;

/**
 * Posted when an offer is added to the cart: the window point where the flight to the cart icon
 * starts.
 */
public class FlyToCartEvent {
    public final int x;
    public final int y;

    public FlyToCartEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
