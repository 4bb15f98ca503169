package app.nav.router.target;

/**
 * A shop url (the veggies shop hosts that ShopIdInterceptor completes) opens the page that declares it.
 */
public class ShopNavTarget extends PageNavTarget {
    public ShopNavTarget() {
        super("^veggies\\.", ".*");
    }
}
