package app.nav.router.target;

/**
 * An order's detail page (/trade/order-detail.html, /page/orderDetail.html) and the order list
 * (/page/orderList.html, /lst/page/orderList.htm: UrlConfig.isNative's order list links) open the
 * page that declares them.
 */
public class OrderNavTarget extends PageNavTarget {
    public OrderNavTarget() {
        super(".*", "^/(trade/order-detail\\.html|page/orderDetail\\.html|page/orderList\\.html|lst/page/orderList\\.htm)$");
    }
}
