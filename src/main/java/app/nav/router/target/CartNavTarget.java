package app.nav.router.target;

/**
 * The cart tab's page (/page/cart.html) opens the cart tab.
 */
public class CartNavTarget extends TabNavTarget {
    public CartNavTarget() {
        super("cart", "/page/cart.html");
    }
}
