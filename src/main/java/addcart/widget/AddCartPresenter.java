package addcart.widget;

import lst.wireless.alibaba.com.cart.ui.AddCartUnit;

/**
 * Adds offers to the cart for an add-cart component; the result goes back to the component
 * through CartComponentView.updateAddCartStatus.
 */
public interface AddCartPresenter {
    void addCart(AddCartUnit.AddCartRequest request);
}
