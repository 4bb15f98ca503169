package app.nav.router.target;

/**
 * An order's detail page (/trade/order-detail.html, /page/orderDetail.html) opens the page that declares it.
 */
public class OrderNavTarget extends PageNavTarget {
    public OrderNavTarget() {
        super(".*", "^/(trade/order-detail|page/orderDetail)\\.html$");
    }
}
