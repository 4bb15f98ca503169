/*
 * Presenter contract for the cart page; it receives its CartView through attachView, and destroy
 * ends its use.
 */
package cart.cargo;

public interface CartPresenter {
    void attachView(CartView cartView);

    void setPageState(boolean firstState, boolean secondState, boolean thirdState, boolean fourthState);

    void load();

    void refresh();

    void selectAll();

    void submitOrder();

    void destroy();
}
