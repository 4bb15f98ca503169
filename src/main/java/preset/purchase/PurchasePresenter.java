/*
 * The presenter contract: init with a record id, query, add checked presets to cart, and destroy.
 */
package preset.purchase;

public interface PurchasePresenter {

    void init(String recordId);

    void query2();

    void addToCart();

    void destroy();
}
